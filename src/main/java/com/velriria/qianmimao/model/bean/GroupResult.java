/*
 * Wraps a list of SecondProfitBean rows under data. Rows are reached as getData().getList(), with
 * a null check at each step, because a missing key leaves either level null.
 */
package com.velriria.qianmimao.model.bean;

import java.util.List;

/**
 * Answer of Home/Team/teamprofit_list (success is code 1001).
 */
public class GroupResult extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<SecondProfitBean> list;

        public List<SecondProfitBean> getList() {
            return list;
        }

        public void setList(List<SecondProfitBean> list) {
            this.list = list;
        }
    }
}
