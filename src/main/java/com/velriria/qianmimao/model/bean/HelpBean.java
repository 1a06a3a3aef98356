/*
 * Lists help entries, each with a title, its content text and a help_id, all as strings straight
 * from the answer.
 */
package com.velriria.qianmimao.model.bean;

import java.util.List;

/**
 * Answer of Home/New/help_center.
 */
public class HelpBean extends BaseBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String title;
        private String content;
        /**
         * help_id is a string, so compare ids with equals, not with ==.
         */
        private String help_id;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getHelp_id() {
            return help_id;
        }

        public void setHelp_id(String help_id) {
            this.help_id = help_id;
        }
    }
}
