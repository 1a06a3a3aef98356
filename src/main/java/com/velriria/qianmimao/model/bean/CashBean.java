/*
 * Parsed answer holding money as a string, two bind flags and two nested records with bank and
 * account details, on top of BaseBean's code and msg. The nested records are null when their keys
 * are missing.
 */
package com.velriria.qianmimao.model.bean;

/**
 * Answer of Home/Index/cash. bankis_bind is boxed, so it is null when absent.
 */
public class CashBean extends BaseBean {
    private String money;
    /**
     * A primitive int, so a missing is_bind reads as 0 and cannot be told apart from a sent 0,
     * unlike bankis_bind.
     */
    private int is_bind;
    private Integer bankis_bind;
    private BankInfoBean bank_info;
    private InfoBean info;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getIs_bind() {
        return is_bind;
    }

    public void setIs_bind(int is_bind) {
        this.is_bind = is_bind;
    }

    public Integer getBankis_bind() {
        return bankis_bind;
    }

    public void setBankis_bind(Integer bankis_bind) {
        this.bankis_bind = bankis_bind;
    }

    public BankInfoBean getBank_info() {
        return bank_info;
    }

    public void setBank_info(BankInfoBean bank_info) {
        this.bank_info = bank_info;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Holds only bank_id, kept as a string.
     */
    public static class BankInfoBean {
        private String bank_id;

        public String getBank_id() {
            return bank_id;
        }

        public void setBank_id(String bank_id) {
            this.bank_id = bank_id;
        }
    }

    /**
     * Holds name and alipay_id as sent; the whole record is null when info is absent.
     */
    public static class InfoBean {
        private String name;
        private String alipay_id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAlipay_id() {
            return alipay_id;
        }

        public void setAlipay_id(String alipay_id) {
            this.alipay_id = alipay_id;
        }
    }
}
