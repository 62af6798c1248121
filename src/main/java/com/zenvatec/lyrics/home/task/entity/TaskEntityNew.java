package com.zenvatec.lyrics.home.task.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The whole new_task_info answer, read with Gson.
 */
public class TaskEntityNew implements Serializable {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<TaskInfoJingxuanBean> task_info_jingxuan;
        private List<TaskListBean> task_list;
        private TxInfoBean tx_info;

        public List<TaskInfoJingxuanBean> getTask_info_jingxuan() {
            return task_info_jingxuan;
        }

        public List<TaskListBean> getTask_list() {
            return task_list;
        }

        public TxInfoBean getTx_info() {
            return tx_info;
        }

        /**
         * A featured task; same fields and statuses as a zb task.
         */
        public static class TaskInfoJingxuanBean extends ZBTaskEntry.DataBean.ZbTaskDataBean.ZbTaskListBean {
        }

        /**
         * A task type of the grid; url is the page the first type opens.
         */
        public static class TaskListBean implements Serializable {
            private String icon;
            private String desc;
            private String name;
            private String url;

            public String getIcon() {
                return icon;
            }

            public String getDesc() {
                return desc;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * The task balance shown at the top of the page.
         */
        public static class TxInfoBean implements Serializable {
            private double cash_coupon_balance;
            private String desc;
            private String coupon_desc;

            public double getCash_coupon_balance() {
                return cash_coupon_balance;
            }

            public String getDesc() {
                return desc;
            }

            public String getCoupon_desc() {
                return coupon_desc;
            }
        }
    }
}
