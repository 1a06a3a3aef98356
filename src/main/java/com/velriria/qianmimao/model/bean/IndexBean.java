/*
 * Serves three endpoints with one shape: an unread count, a category list, task cards and banner
 * pictures. Keys missing from an answer leave their fields null, or 0 for the int fields, so each
 * list must be checked before use. InfoBean.LabelsBean is also used by SecondProfitBean and
 * TaskInfoBean for their labels.
 */
package com.velriria.qianmimao.model.bean;

import java.util.List;

/**
 * Answer of Home/Index/index, Home/Index/class_list and Home/Index/task_search.
 */
public class IndexBean extends BaseBean {
    /**
     * An int, so a missing noread_count reads as 0 and cannot be told apart from an explicit 0.
     */
    private int noread_count;
    private List<ClassListBean> class_list;
    private List<InfoBean> info;
    private List<PictureBean> picture;

    public int getNoread_count() {
        return noread_count;
    }

    public void setNoread_count(int noread_count) {
        this.noread_count = noread_count;
    }

    public List<ClassListBean> getClass_list() {
        return class_list;
    }

    public void setClass_list(List<ClassListBean> class_list) {
        this.class_list = class_list;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    public List<PictureBean> getPicture() {
        return picture;
    }

    public void setPicture(List<PictureBean> picture) {
        this.picture = picture;
    }

    /**
     * class_id is a string here, while PostTaskBean sends class_id as an Integer. A chosen
     * category must therefore be parsed, for example "3" to 3, when a task is built from it.
     */
    public static class ClassListBean {
        private String name;
        private String class_id;
        private String img;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getClass_id() {
            return class_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }

    /**
     * classify is an int, so a missing key reads 0. taskid is a string, the same type as
     * InfoBean.task_id.
     */
    public static class PictureBean {
        private String picture;
        private int classify;
        private String url;
        private String taskid;

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public int getClassify() {
            return classify;
        }

        public void setClassify(int classify) {
            this.classify = classify;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTaskid() {
            return taskid;
        }

        public void setTaskid(String taskid) {
            this.taskid = taskid;
        }
    }

    public static class InfoBean {
        private String task_id;
        private String img;
        private String title;
        private String payment_time;
        /**
         * count and is_apply are ints, so absent keys read as 0. is_apply is not a boolean, so
         * test it against a number.
         */
        private int count;
        private int is_apply;
        /**
         * Money is kept as text and must be parsed before any sum or comparison.
         */
        private String money;
        private List<LabelsBean> labels;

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

        public String getPayment_time() {
            return payment_time;
        }

        public void setPayment_time(String payment_time) {
            this.payment_time = payment_time;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getIs_apply() {
            return is_apply;
        }

        public void setIs_apply(int is_apply) {
            this.is_apply = is_apply;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public List<LabelsBean> getLabels() {
            return labels;
        }

        public void setLabels(List<LabelsBean> labels) {
            this.labels = labels;
        }

        /**
         * Shared label row: SecondProfitBean and TaskInfoBean hold lists of this same type, so
         * changing it changes how those answers are parsed too.
         */
        public static class LabelsBean {
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
