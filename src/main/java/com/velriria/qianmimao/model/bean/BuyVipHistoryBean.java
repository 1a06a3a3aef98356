/*
 * Parsed list of past orders, each a timestamp and an amount, on top of BaseBean's code and msg.
 */
package com.velriria.qianmimao.model.bean;

import java.util.List;

/**
 * Answer of Home/Index/goumai. create_time is a timestamp, formatted by the screen.
 */
public class BuyVipHistoryBean extends BaseBean {
    /**
     * Null when the answer has no order key, which differs from an empty list.
     */
    private List<OrderBean> order;

    public List<OrderBean> getOrder() {
        return order;
    }

    public void setOrder(List<OrderBean> order) {
        this.order = order;
    }

    public static class OrderBean {
        /**
         * A primitive, so a missing value reads as 0; money, by contrast, stays a string as sent.
         */
        private long create_time;
        private String money;

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
