/*
 * Models an envelope with a numeric code, a message and a DataBean payload, where the payload
 * holds counters, description strings and three lists. Data goes in only through setters and comes
 * back out through getters; nothing validates or derives values. The beans nest two levels deep:
 * DataBean owns lists of LuckyLevelsBean and LuckyListBean, and LuckyListBean owns a list of
 * LuckyBoxIconBean. Getters return the stored list references themselves, so a caller that edits a
 * returned list changes this object's state.
 */
package com.zenvatec.lyrics.home.answer.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable together with every nested bean, so the whole tree can be written by
 * Java serialization as long as the list instances assigned are themselves serializable.
 */
public class LottieEntry implements Serializable {

    /**
     * code : 1
     * message : 答对一关以上才有机会赢取现金红包哦～
     * data : {"correct_songs":1,"lucky_desc":"4场满10级可以1元提现，请明天再来吧","lucky_draw_desc":"","lucky_draw_pop":1,"lucky_draw_time":20,"lucky_extract_level":5,"lucky_game_count":2,"lucky_game_max":0,"lucky_levels":[{"level":1},{"level":2},{"level":3},{"level":4},{"level":5},{"level":6},{"level":7},{"level":8},{"level":9},{"level":10}],"lucky_list":[]}
     */

    private int code;
    private String message;
    /**
     * Null until set, so callers reading counters through getData() need a null check first.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The counters are independent ints that default to 0; no method relates one to another, so
     * any limits between them are left to callers.
     */
    public static class DataBean implements Serializable {
        /**
         * correct_songs : 1
         * lucky_desc : 4场满10级可以1元提现，请明天再来吧
         * lucky_draw_desc :
         * lucky_draw_pop : 1
         * lucky_draw_time : 20
         * lucky_extract_level : 5
         * lucky_game_count : 2
         * lucky_game_max : 0
         * lucky_levels : [{"level":1},{"level":2},{"level":3},{"level":4},{"level":5},{"level":6},{"level":7},{"level":8},{"level":9},{"level":10}]
         * lucky_list : []
         */

        private int correct_songs;
        private String lucky_desc;
        private String lucky_draw_desc;
        private int lucky_draw_pop;
        private int lucky_draw_time;
        private int lucky_extract_level;
        private int lucky_game_count;
        private int lucky_game_max;
        /**
         * List fields default to null, not to an empty list, so an instance whose setter is never
         * called returns null from getLucky_levels().
         */
        private List<LuckyLevelsBean> lucky_levels;
        private List<LuckyListBean> lucky_list;
        /**
         * Holds plain strings rather than a bean type, unlike the two lists above it.
         */
        private List<String> lucky_users;

        public int getCorrect_songs() {
            return correct_songs;
        }

        public void setCorrect_songs(int correct_songs) {
            this.correct_songs = correct_songs;
        }

        public String getLucky_desc() {
            return lucky_desc;
        }

        public void setLucky_desc(String lucky_desc) {
            this.lucky_desc = lucky_desc;
        }

        public String getLucky_draw_desc() {
            return lucky_draw_desc;
        }

        public void setLucky_draw_desc(String lucky_draw_desc) {
            this.lucky_draw_desc = lucky_draw_desc;
        }

        public int getLucky_draw_pop() {
            return lucky_draw_pop;
        }

        public void setLucky_draw_pop(int lucky_draw_pop) {
            this.lucky_draw_pop = lucky_draw_pop;
        }

        public int getLucky_draw_time() {
            return lucky_draw_time;
        }

        public void setLucky_draw_time(int lucky_draw_time) {
            this.lucky_draw_time = lucky_draw_time;
        }

        public int getLucky_extract_level() {
            return lucky_extract_level;
        }

        public void setLucky_extract_level(int lucky_extract_level) {
            this.lucky_extract_level = lucky_extract_level;
        }

        public int getLucky_game_count() {
            return lucky_game_count;
        }

        public void setLucky_game_count(int lucky_game_count) {
            this.lucky_game_count = lucky_game_count;
        }

        public int getLucky_game_max() {
            return lucky_game_max;
        }

        public void setLucky_game_max(int lucky_game_max) {
            this.lucky_game_max = lucky_game_max;
        }

        public List<LuckyLevelsBean> getLucky_levels() {
            return lucky_levels;
        }

        /**
         * Stores the caller's list reference as is, so later changes the caller makes to that list
         * show up here.
         */
        public void setLucky_levels(List<LuckyLevelsBean> lucky_levels) {
            this.lucky_levels = lucky_levels;
        }

        public List<LuckyListBean> getLucky_list() {
            return lucky_list;
        }

        public void setLucky_list(List<LuckyListBean> lucky_list) {
            this.lucky_list = lucky_list;
        }

        public List<String> getLucky_users() {
            return lucky_users;
        }

        public void setLucky_users(List<String> lucky_users) {
            this.lucky_users = lucky_users;
        }

        /**
         * Pairs an int level with an icon string; level starts at 0, so a zero level means the
         * setter was never called or was given 0.
         */
        public static class LuckyLevelsBean implements Serializable {
            /**
             * level : 1
             */

            private String icon;
            private int level;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }
        }

        /**
         * One entry of lucky_list with display strings, three int button values and an expiry
         * value; it is the deepest bean that owns a list.
         */
        public static class LuckyListBean implements Serializable {

            private String box_icon;
            /**
             * box_level is a String, unlike the int level in LuckyLevelsBean, so comparing the two
             * needs an explicit conversion.
             */
            private String box_level;
            /**
             * Three separate int button fields with no range enforced; each is 0 until set.
             */
            private int button_action;
            private int button_status;
            private int button_mark;
            private String button_desc;
            private String tips;
            private String bottom_desc;
            private String top_desc;
            /**
             * Stored as a long so values past 2,147,483,647 fit; the class fixes no unit and does
             * no arithmetic on it.
             */
            private long expire_time;
            /**
             * Null until set; entries are LuckyBoxIconBean pairs of a description and an icon
             * string.
             */
            private List<LuckyBoxIconBean> lucky_box_icon;

            public int getButton_mark() {
                return button_mark;
            }

            public void setButton_mark(int button_mark) {
                this.button_mark = button_mark;
            }

            public String getTips() {
                return tips;
            }

            public void setTips(String tips) {
                this.tips = tips;
            }

            public String getBottom_desc() {
                return bottom_desc;
            }

            public void setBottom_desc(String bottom_desc) {
                this.bottom_desc = bottom_desc;
            }

            public String getBox_icon() {
                return box_icon;
            }

            public void setBox_icon(String box_icon) {
                this.box_icon = box_icon;
            }

            public String getBox_level() {
                return box_level;
            }

            public void setBox_level(String box_level) {
                this.box_level = box_level;
            }

            public int getButton_action() {
                return button_action;
            }

            public void setButton_action(int button_action) {
                this.button_action = button_action;
            }

            public String getButton_desc() {
                return button_desc;
            }

            public void setButton_desc(String button_desc) {
                this.button_desc = button_desc;
            }

            public int getButton_status() {
                return button_status;
            }

            public void setButton_status(int button_status) {
                this.button_status = button_status;
            }

            public long getExpire_time() {
                return expire_time;
            }

            public void setExpire_time(long expire_time) {
                this.expire_time = expire_time;
            }

            public String getTop_desc() {
                return top_desc;
            }

            public void setTop_desc(String top_desc) {
                this.top_desc = top_desc;
            }

            public List<LuckyBoxIconBean> getLucky_box_icon() {
                return lucky_box_icon;
            }

            public void setLucky_box_icon(List<LuckyBoxIconBean> lucky_box_icon) {
                this.lucky_box_icon = lucky_box_icon;
            }

            /**
             * Leaf type with two strings and no further nesting; both default to null.
             */
            public static class LuckyBoxIconBean implements Serializable {

                private String desc;
                private String icon;

                public String getDesc() {
                    return desc;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }
            }
        }
    }
}
