/*
 * Lists tasks, one InfoBean each, with a numeric state, the task id, image, title, reward text and
 * a total count.
 */
package com.velriria.qianmimao.model.bean;

import java.util.List;

/**
 * Answer of Home/New/my_task.
 */
public class ManageTaskBean extends BaseBean {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    public static class InfoBean {
        /**
         * state is the only int field, so a missing key reads as 0.
         */
        private int state;
        private String task_id;
        private String img;
        private String title;
        private String money;
        /**
         * all_count is kept as a string, unlike the int count in IndexBean.InfoBean. Parse it
         * before arithmetic; an empty value throws NumberFormatException.
         */
        private String all_count;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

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
    }
}
