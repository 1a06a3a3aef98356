/*
 * Holds one task row with image, title, time, reward text and labels. It does not extend BaseBean
 * and is held in GroupResult's list.
 */
package com.velriria.qianmimao.model.bean;

import java.util.List;

/**
 * One row of GroupResult: a task with its labels.
 */
public class SecondProfitBean {
    private String img;
    private String title;
    private String time;
    /**
     * Reuses IndexBean's label row, so a change there changes this parsing too. labels is null
     * when the key is absent.
     */
    private List<IndexBean.InfoBean.LabelsBean> labels;
    /**
     * task_id is text, the same type as IndexBean.InfoBean.task_id, so the two compare with
     * equals.
     */
    private String task_id;
    private String money;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<IndexBean.InfoBean.LabelsBean> getLabels() {
        return labels;
    }

    public void setLabels(List<IndexBean.InfoBean.LabelsBean> labels) {
        this.labels = labels;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
