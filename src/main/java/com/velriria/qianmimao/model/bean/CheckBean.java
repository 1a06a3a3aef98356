/*
 * Parsed task-check answer with text fields, a list of picture strings and a state string, on top
 * of BaseBean's code and msg.
 */
package com.velriria.qianmimao.model.bean;

import java.util.List;

/**
 * Answer of Home/New/check_taskinfo. state "2" and "3" mean already reviewed.
 */
public class CheckBean extends BaseBean {
    private String title;
    private String user_name;
    /**
     * A string here, not a number, so it is kept as the text sent.
     */
    private String complete_time;
    private String content;
    /**
     * Null when the answer has no picture key; an empty array gives an empty list.
     */
    private List<String> picture;
    /**
     * A string, so state must be compared with equals against "2" or "3", not as a number.
     */
    private String state;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getPicture() {
        return picture;
    }

    public void setPicture(List<String> picture) {
        this.picture = picture;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
