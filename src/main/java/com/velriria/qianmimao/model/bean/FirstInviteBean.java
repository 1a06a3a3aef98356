/*
 * Models a team view with a DataBean wrapper that holds a count total, a summed profit and one
 * ListBean per list entry. Counts and profits are strings as sent, so callers convert them before
 * comparing or adding.
 */
package com.velriria.qianmimao.model.bean;

import java.util.List;

/**
 * Answer of Home/Team/my_team (success is code 1001).
 */
public class FirstInviteBean extends BaseBean {
    /**
     * Everything sits one level down under data, so getData() is null when that key is missing.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * count and all_profit are totals for the whole answer, kept as strings. Nothing here
         * derives them from list, so they can differ from list.size().
         */
        private String count;
        private String all_profit;
        private List<ListBean> list;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getAll_profit() {
            return all_profit;
        }

        public void setAll_profit(String all_profit) {
            this.all_profit = all_profit;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String user_name;
            private String time;
            private String profit;
            private String level;
            /**
             * child_uid has no counterpart in SecondInviteBean's ListBean. Otherwise the two row
             * types share user_name, time, profit and level, but they are still distinct classes.
             */
            private String child_uid;

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getProfit() {
                return profit;
            }

            public void setProfit(String profit) {
                this.profit = profit;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getChild_uid() {
                return child_uid;
            }

            public void setChild_uid(String child_uid) {
                this.child_uid = child_uid;
            }
        }
    }
}
