/*
 * Lists the purchasable packages, each pairing a price kept as text with an integer count.
 */
package com.velriria.qianmimao.model.bean;

import java.util.List;

/**
 * Answer of Home/New/buy_diamond_show: the diamond packages.
 */
public class DiamondBean extends BaseBean {
    private List<DiamondItem> list;

    public List<DiamondItem> getList() {
        return list;
    }

    public void setList(List<DiamondItem> list) {
        this.list = list;
    }

    public static class DiamondItem {
        private String money;
        /**
         * An int, so an absent count reads as 0 rather than null.
         */
        private int count;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
