/*
 * Lists message headlines. Each InfoBean carries only a title and a message_id; no body text is
 * held here.
 */
package com.velriria.qianmimao.model.bean;

import java.util.List;

/**
 * Answer of Home/Index/message_list.
 */
public class MessageBean extends BaseBean {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    public static class InfoBean {
        private String title;
        /**
         * message_id is text, so compare ids with equals.
         */
        private String message_id;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage_id() {
            return message_id;
        }

        public void setMessage_id(String message_id) {
            this.message_id = message_id;
        }
    }
}
