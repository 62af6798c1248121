/*
 * Holds the task page's data as Gson fills it, by reflection, into private fields named after
 * their JSON keys, with nested static classes for the pass, daily, sign-in and zb rows. There are
 * no setters, so after parsing the values are only read through the getters. A key absent from the
 * reply leaves a list or string null and an int 0, so readers must handle null lists.
 */
package com.zenvatec.lyrics.home.task.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The "data" object of the task_list answer, read with Gson. Field names are the JSON keys.
 */
public class TaskEntity implements Serializable {
    /**
     * May be null as well as empty, depending on whether the key was present.
     */
    private List<CgTaskListBean> cg_task_list;
    private List<DailyTaskListBean> daily_task_list;
    private String sign_in_title;
    private String sign_in_btn;
    private List<SignInListBean> sign_in_list;
    /**
     * 0 when the key is missing, the same as a real value of 0.
     */
    private int next_level;
    private List<CgGfTaskListBean> cg_gf_task_list;
    private ZbTaskDataBean zb_task_data;

    public List<CgTaskListBean> getCg_task_list() {
        return cg_task_list;
    }

    public List<DailyTaskListBean> getDaily_task_list() {
        return daily_task_list;
    }

    public String getSign_in_title() {
        return sign_in_title;
    }

    public String getSign_in_btn() {
        return sign_in_btn;
    }

    public List<SignInListBean> getSign_in_list() {
        return sign_in_list;
    }

    public int getNext_level() {
        return next_level;
    }

    public List<CgGfTaskListBean> getCg_gf_task_list() {
        return cg_gf_task_list;
    }

    public ZbTaskDataBean getZb_task_data() {
        return zb_task_data;
    }

    /**
     * A pass task row; type is "go_extract", "guafen" or "win".
     */
    public static class CgTaskListBean implements Serializable {
        private String title;
        private String reward;
        private String icon;
        private int now_level;
        private int need_level;
        private String desc;
        private String type;
        private int extract;
        private int level;

        public String getTitle() {
            return title;
        }

        public String getReward() {
            return reward;
        }

        public String getIcon() {
            return icon;
        }

        public int getNow_level() {
            return now_level;
        }

        public int getNeed_level() {
            return need_level;
        }

        public String getDesc() {
            return desc;
        }

        public String getType() {
            return type;
        }

        public int getExtract() {
            return extract;
        }

        public int getLevel() {
            return level;
        }
    }

    /**
     * Has no fields, so each entry parses to an empty object and only the number of entries is
     * kept.
     */
    public static class CgGfTaskListBean implements Serializable {
    }

    /**
     * One daily task row; its ints default to 0 and its strings to null when a key is missing.
     */
    public static class DailyTaskListBean implements Serializable {
        private String desc;
        private String reward;
        private String icon;
        private int fishing_num;
        private int total_num;
        private String type;
        private int task_order_num;

        public String getDesc() {
            return desc;
        }

        public String getReward() {
            return reward;
        }

        public String getIcon() {
            return icon;
        }

        public int getFishing_num() {
            return fishing_num;
        }

        public int getTotal_num() {
            return total_num;
        }

        public String getType() {
            return type;
        }

        public int getTask_order_num() {
            return task_order_num;
        }
    }

    /**
     * One day of the sign-in strip; status 1 is the day that can be claimed now.
     */
    public static class SignInListBean implements Serializable {
        private String reward;
        private String icon;
        private String time;
        private int status;
        private int task_order_num;

        public String getReward() {
            return reward;
        }

        public String getIcon() {
            return icon;
        }

        public String getTime() {
            return time;
        }

        public int getStatus() {
            return status;
        }

        public int getTask_order_num() {
            return task_order_num;
        }
    }

    /**
     * Wraps zb_task_list one level down, matching the nesting of zb_task_data in the reply; the
     * list is null if that key is missing.
     */
    public static class ZbTaskDataBean implements Serializable {
        private List<ZbTaskListBean> zb_task_list;

        public List<ZbTaskListBean> getZb_task_list() {
            return zb_task_list;
        }

        /**
         * The strings are kept exactly as the reply gives them, and status defaults to 0 when
         * absent.
         */
        public static class ZbTaskListBean implements Serializable {
            private String award;
            private String name;
            private int status;
            private String id;
            private String action;

            public String getAward() {
                return award;
            }

            public String getName() {
                return name;
            }

            public int getStatus() {
                return status;
            }

            public String getId() {
                return id;
            }

            public String getAction() {
                return action;
            }
        }
    }
}
