/*
 * Describes one task for display: info holds the scalar fields, step_list one StepListBean per
 * step, and label_list IndexBean's label rows. Every scalar in info, count included, is a string,
 * unlike IndexBean.InfoBean.count, which is an int. The class shares its simple name with the
 * nested PostTaskInfoBean.TaskInfoBean and MyTaskInfoBean.TaskInfoBean, so references must qualify
 * which one is meant.
 */
package com.velriria.qianmimao.model.bean;

import java.util.List;

/**
 * Answer of Home/Index/task_info. apply_id is null until the user has applied.
 */
public class TaskInfoBean extends BaseBean {
    private InfoBean info;
    /**
     * A null check separates the not-applied case. An empty string is not null, so it would pass
     * that check.
     */
    private String apply_id;
    private List<StepListBean> step_list;
    private List<IndexBean.InfoBean.LabelsBean> label_list;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public String getApply_id() {
        return apply_id;
    }

    public void setApply_id(String apply_id) {
        this.apply_id = apply_id;
    }

    public List<StepListBean> getStep_list() {
        return step_list;
    }

    public void setStep_list(List<StepListBean> step_list) {
        this.step_list = step_list;
    }

    public List<IndexBean.InfoBean.LabelsBean> getLabel_list() {
        return label_list;
    }

    public void setLabel_list(List<IndexBean.InfoBean.LabelsBean> label_list) {
        this.label_list = label_list;
    }

    public static class InfoBean {
        /**
         * task_url is a different key from the url that PostTaskBean sends, so a value copied
         * between them must be renamed.
         */
        private String task_url;
        private String img;
        private String title;
        private String no;
        private String payment_time;
        /**
         * count is a string here, so parse it before arithmetic, for example "5" to 5. An empty
         * value throws.
         */
        private String count;
        private String money;
        private String example_picture;
        private String submit_explain;

        public String getTask_url() {
            return task_url;
        }

        public void setTask_url(String task_url) {
            this.task_url = task_url;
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

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getPayment_time() {
            return payment_time;
        }

        public void setPayment_time(String payment_time) {
            this.payment_time = payment_time;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getExample_picture() {
            return example_picture;
        }

        public void setExample_picture(String example_picture) {
            this.example_picture = example_picture;
        }

        public String getSubmit_explain() {
            return submit_explain;
        }

        public void setSubmit_explain(String submit_explain) {
            this.submit_explain = submit_explain;
        }
    }

    public static class StepListBean {
        private String content;
        /**
         * picture holds one string, as in PostTaskBean.StepsBean, not the List used by
         * PostTaskInfoBean.StepListBean.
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
