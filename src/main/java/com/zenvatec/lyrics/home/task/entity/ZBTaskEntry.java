/*
 * Maps the zb_task_list answer onto plain objects: a result code and, nested under data and
 * zb_task_data, the list of tasks. Each nested type has only private fields with getters and no
 * setters, so values arrive only through Gson, which fills each field whose name matches a JSON
 * key. ZbTaskListBean is also the parent of TaskEntityNew's featured task, so adding or renaming a
 * field here changes how both answers are read.
 */
package com.zenvatec.lyrics.home.task.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The whole zb_task_list answer, read with Gson.
 */
public class ZBTaskEntry implements Serializable {
    /**
     * Stays 0 when the answer has no code key, because Gson leaves an unset int at its default.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private ZbTaskDataBean zb_task_data;

        public ZbTaskDataBean getZb_task_data() {
            return zb_task_data;
        }

        public static class ZbTaskDataBean implements Serializable {
            private List<ZbTaskListBean> zb_task_list;

            public List<ZbTaskListBean> getZb_task_list() {
                return zb_task_list;
            }

            /**
             * Status 0 done for today, 1 to do, 2 to upload, 3 under review, 4 to claim.
             */
            public static class ZbTaskListBean implements Serializable {
                private String award;
                private String name;
                private String logo;
                private String desc;
                /**
                 * Read as a number, so a missing key leaves 0, which the status table reads as
                 * done for today.
                 */
                private int status;
                private String tag_type;
                private String id;
                private String action;

                public String getAward() {
                    return award;
                }

                public String getName() {
                    return name;
                }

                public String getLogo() {
                    return logo;
                }

                public String getDesc() {
                    return desc;
                }

                public int getStatus() {
                    return status;
                }

                public String getTag_type() {
                    return tag_type;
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
}
