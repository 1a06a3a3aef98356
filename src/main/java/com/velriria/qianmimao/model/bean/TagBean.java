/*
 * Lists the selectable tags under data.list. Each tag has only a name, so tags are told apart by
 * name alone.
 */
package com.velriria.qianmimao.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of Home/Task/label_list (success is code 1001). ListBean is Serializable: the chosen tags
 * travel as an extra.
 */
public class TagBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding or
         * removing a field changes that value and breaks reading previously serialized rows.
         */
        public static class ListBean implements Serializable {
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
