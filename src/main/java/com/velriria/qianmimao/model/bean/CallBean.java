/*
 * Two HTML strings on top of BaseBean's code and msg; each is null when the answer lacks that key.
 */
package com.velriria.qianmimao.model.bean;

/**
 * Answer of Home/Index/contact: about-us and contact HTML.
 */
public class CallBean extends BaseBean {
    private String about;
    private String contact;

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
