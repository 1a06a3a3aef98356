/*
 * Holds the confirmation data shown before a VIP purchase. fastjson fills the fields through the
 * setters; money and balance stay as text, and the level is read as an int.
 */
package com.velriria.qianmimao.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Answer of Home/New/confirm_buy. classX is the JSON key "class": 1, 2 or higher VIP level.
 */
public class ConfirmVipBean extends BaseBean {
    private String photo;
    /**
     * Java forbids a field named class because it is a keyword, so the field is classX. If the key
     * is absent, it stays 0.
     */
    @JSONField(name = "class")
    private int classX;
    private String money;
    private String balance;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getClassX() {
        return classX;
    }

    public void setClassX(int classX) {
        this.classX = classX;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
