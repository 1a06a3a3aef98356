/*
 * Lists the user's applications. Each Info row puts application fields (apply_id, apply_time,
 * pass_time, reason) beside task fields (task_id, task_img, task_title, money, end_time). Every
 * field is a string, so times and money stay in the server's format and must be parsed by callers.
 */
package com.velriria.qianmimao.model.bean;

import java.util.List;

/**
 * Answer of Home/Index/my_task.
 */
public class MyTaskBean extends BaseBean {
    private List<Info> info;

    public List<Info> getInfo() {
        return info;
    }

    public void setInfo(List<Info> info) {
        this.info = info;
    }

    /**
     * Named Info, unlike the InfoBean rows of the other answers, so references must use
     * MyTaskBean.Info.
     */
    public static class Info {
        private String apply_id;
        private String task_id;
        private String apply_time;
        /**
         * pass_time, end_time and reason stay null when their keys are absent, so check them
         * before display or parsing.
         */
        private String pass_time;
        private String task_img;
        private String task_title;
        private String money;
        private String end_time;
        private String reason;

        public String getApply_id() {
            return apply_id;
        }

        public void setApply_id(String apply_id) {
            this.apply_id = apply_id;
        }

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public String getApply_time() {
            return apply_time;
        }

        public void setApply_time(String apply_time) {
            this.apply_time = apply_time;
        }

        public String getPass_time() {
            return pass_time;
        }

        public void setPass_time(String pass_time) {
            this.pass_time = pass_time;
        }

        public String getTask_img() {
            return task_img;
        }

        public void setTask_img(String task_img) {
            this.task_img = task_img;
        }

        public String getTask_title() {
            return task_title;
        }

        public void setTask_title(String task_title) {
            this.task_title = task_title;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}
