/*
 * Reads back a stored task so its form can be refilled. task_info holds the scalar settings, and
 * step_list holds one StepListBean per step. The shapes differ from PostTaskBean: all_count is
 * text where count is an int, classX is an int where class_id is an Integer, and introduce has no
 * field of that name there. Copying across therefore needs parsing, renaming and joining.
 */
package com.velriria.qianmimao.model.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

/**
 * Answer of Home/New/task_info, read when a published task is edited.
 */
public class PostTaskInfoBean extends BaseBean {
    private TaskInfoBean task_info;
    private List<StepListBean> step_list;

    public TaskInfoBean getTask_info() {
        return task_info;
    }

    public void setTask_info(TaskInfoBean task_info) {
        this.task_info = task_info;
    }

    public List<StepListBean> getStep_list() {
        return step_list;
    }

    public void setStep_list(List<StepListBean> step_list) {
        this.step_list = step_list;
    }

    public static class TaskInfoBean {
        private String money;
        /**
         * all_count is text. Parsing "20" gives the int 20 that PostTaskBean.setCount takes; an
         * empty string would throw.
         */
        private String all_count;
        private String end_time;
        private String payment_time;
        private String time;
        /**
         * A field cannot be named class in Java, so the annotation maps that key onto classX. If
         * the key is absent, it reads 0.
         */
        @JSONField(name = "class")
        private int classX;
        private String url;
        private String introduce;
        private String title;
        /**
         * example_picture comes back as one string, the same form PostTaskBean sends, so it can be
         * copied across unchanged.
         */
        private String example_picture;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getAll_count() {
            return all_count;
        }

        public void setAll_count(String all_count) {
            this.all_count = all_count;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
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

        public int getClassX() {
            return classX;
        }

        public void setClassX(int classX) {
            this.classX = classX;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getExample_picture() {
            return example_picture;
        }

        public void setExample_picture(String example_picture) {
            this.example_picture = example_picture;
        }
    }

    public static class StepListBean {
        private String content;
        /**
         * A list, unlike the single string PostTaskBean sends: ["a.jpg", "b.jpg"] is sent back as
         * "a.jpg|b.jpg".
         */
        private List<String> picture;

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
    }
}
