/*
 * Collects a task form before sending. The caller fills it through the setters and serializes it,
 * so these field names become the keys the server reads. It does not extend BaseBean. labellist
 * reuses TagBean's Serializable rows, and steps holds one StepsBean per step. class_id is boxed so
 * it can stay null, while count is primitive and always written.
 */
package com.velriria.qianmimao.model.bean;

import java.util.List;

/**
 * Request body: serialized into the all_info parameter of Home/New/add_task. Pictures are
 * "|"-joined paths.
 */
public class PostTaskBean {
    private String uid;
    /**
     * Integer rather than int, so an unset category stays null. Under fastjson's default settings
     * it is then left out of the JSON rather than sent as 0.
     */
    private Integer class_id;
    private String title;
    private String money;
    /**
     * Primitive, so an unset count is written as 0.
     */
    private int count;
    private String end_time;
    private String submit_explain;
    private String url;
    private String payment_time;
    private String time;
    /**
     * Holds TagBean rows directly, so a tag list passed as an extra can be set here unchanged.
     */
    private List<TagBean.DataBean.ListBean> labellist;
    private List<StepsBean> steps;
    /**
     * One string for all example pictures: "x.png" and "y.png" become "x.png|y.png".
     */
    private String example_picture;
    /** Set when an existing unpaid task is edited: add_task then saves to that task. */
    private String task_id;

    public String getTask_id() { return task_id; }

    public void setTask_id(String task_id) { this.task_id = task_id; }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Integer getClass_id() {
        return class_id;
    }

    public void setClass_id(Integer class_id) {
        this.class_id = class_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getSubmit_explain() {
        return submit_explain;
    }

    public void setSubmit_explain(String submit_explain) {
        this.submit_explain = submit_explain;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPayment_time() {
        return payment_time;
    }

    public void setPayment_time(String payment_time) {
        this.payment_time = payment_time;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<TagBean.DataBean.ListBean> getLabellist() {
        return labellist;
    }

    public void setLabellist(List<TagBean.DataBean.ListBean> labellist) {
        this.labellist = labellist;
    }

    public List<StepsBean> getSteps() {
        return steps;
    }

    public void setSteps(List<StepsBean> steps) {
        this.steps = steps;
    }

    public String getExample_picture() {
        return example_picture;
    }

    public void setExample_picture(String example_picture) {
        this.example_picture = example_picture;
    }

    public static class StepsBean {
        private String content;
        /**
         * A single string per step, while PostTaskInfoBean.StepListBean.picture is a List.
         * Refilling a form from that answer therefore means joining the list back with "|".
         */
        private String picture;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }
    }
}
