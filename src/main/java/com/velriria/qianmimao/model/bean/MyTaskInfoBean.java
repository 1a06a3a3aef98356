/*
 * Describes one task's review state: a nested task_info with the title, four count strings and
 * check_list rows. Each row has a user name, photo, release and complete times, and money. Counts
 * must be parsed before comparing, because as text "10" sorts before "9".
 */
package com.velriria.qianmimao.model.bean;

import java.util.List;

/**
 * Answer of Home/New/mytask_checkinfo. The counts are strings.
 */
public class MyTaskInfoBean extends BaseBean {
    private TaskInfoBean task_info;
    /**
     * These four counts are strings. Integer.parseInt on an empty or non-numeric value throws
     * NumberFormatException, so guard every parse.
     */
    private String allready_pass;
    private String no_pass;
    private String wait_check;
    private String already_join;
    private List<CheckList> check_list;

    public TaskInfoBean getTask_info() {
        return task_info;
    }

    public void setTask_info(TaskInfoBean task_info) {
        this.task_info = task_info;
    }

    public String getAllready_pass() {
        return allready_pass;
    }

    public void setAllready_pass(String allready_pass) {
        this.allready_pass = allready_pass;
    }

    public String getNo_pass() {
        return no_pass;
    }

    public void setNo_pass(String no_pass) {
        this.no_pass = no_pass;
    }

    public String getWait_check() {
        return wait_check;
    }

    public void setWait_check(String wait_check) {
        this.wait_check = wait_check;
    }

    public String getAlready_join() {
        return already_join;
    }

    public void setAlready_join(String already_join) {
        this.already_join = already_join;
    }

    public List<CheckList> getCheck_list() {
        return check_list;
    }

    public void setCheck_list(List<CheckList> check_list) {
        this.check_list = check_list;
    }

    /**
     * Only title is mapped from task_info; fastjson ignores the other keys in that object by
     * default.
     */
    public static class TaskInfoBean {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * check_id identifies one row and, like the other ids in these answers, is a string to compare
     * with equals.
     */
    public static class CheckList {
        private String check_id;
        private String task_name;
        private String user_name;
        private String release_time;
        private String complete_time;
        private String money;
        /**
         * photo is a single string, not a list.
         */
        private String photo;

        public String getCheck_id() {
            return check_id;
        }

        public void setCheck_id(String check_id) {
            this.check_id = check_id;
        }

        public String getTask_name() {
            return task_name;
        }

        public void setTask_name(String task_name) {
            this.task_name = task_name;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getRelease_time() {
            return release_time;
        }

        public void setRelease_time(String release_time) {
            this.release_time = release_time;
        }

        public String getComplete_time() {
            return complete_time;
        }

        public void setComplete_time(String complete_time) {
            this.complete_time = complete_time;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }
}
