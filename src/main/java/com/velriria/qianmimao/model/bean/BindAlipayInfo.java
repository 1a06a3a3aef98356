/*
 * Parsed answer whose only own field is the nested bound-account record; code and msg come from
 * BaseBean. The getter and setter names keep the answer's snake_case keys.
 */
package com.velriria.qianmimao.model.bean;

/**
 * Answer of Home/New/get_my_bind. alipay_info is null when no Alipay account is bound.
 */
public class BindAlipayInfo extends BaseBean {
    private AlipayInfoBean alipay_info;

    public AlipayInfoBean getAlipay_info() {
        return alipay_info;
    }

    public void setAlipay_info(AlipayInfoBean alipay_info) {
        this.alipay_info = alipay_info;
    }

    /**
     * The account and name are kept as strings exactly as sent.
     */
    public static class AlipayInfoBean {
        private String account;
        private String name;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
