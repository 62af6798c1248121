/*
 * Models a reward envelope: an int code, a message and a DataBean holding display strings for a
 * reward plus an icon type and an expiry value. Each member is a plain getter and setter pair with
 * no derived values.
 */
package com.zenvatec.lyrics.home.answer.entity;

import java.io.Serializable;

public class LottieRewardEntry implements Serializable {

    /**
     * code : 1
     * message : success
     * data : {"icon_type":1,"button_desc":"填写微信，提现","reward":"100","reward_desc":"恭喜您获得20个局内道具，用于增加游戏奖励","reward_title":"恭喜您","reward_type":"金币", "expire_time":1234, };
     * }
     */

    private int code;
    private String message;
    /**
     * Null until set, so getData() can return null.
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
     * reward is kept as a String rather than a number, so arithmetic on it needs parsing by the
     * caller, and a non-numeric value fails only at that point.
     */
    public static class DataBean implements Serializable {
        /**
         * icon_type : 1，1展示ICON 2不展示
         * button_desc : 填写微信，提现
         * reward : 100
         * reward_desc : 恭喜您获得20个局内道具，用于增加游戏奖励
         * reward_title : 恭喜您
         * reward_type : 金币
         * "expire_time":1234 //倒计时，毫秒数
         */

        private int icon_type;

        private String button_desc;
        private String reward;
        private String reward_desc;
        /**
         * Defaults to null like the other strings, so callers loading an image from it need a null
         * check.
         */
        private String reward_icon;
        private String reward_title;
        private String reward_type;
        /**
         * Kept as a long, so values beyond the int range fit; the class does no countdown
         * arithmetic itself, and a fresh instance holds 0.
         */
        private long expire_time;

        public int getIcon_type() {
            return icon_type;
        }

        public void setIcon_type(int icon_type) {
            this.icon_type = icon_type;
        }

        public String getButton_desc() {
            return button_desc;
        }

        public void setButton_desc(String button_desc) {
            this.button_desc = button_desc;
        }

        public String getReward() {
            return reward;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        public String getReward_desc() {
            return reward_desc;
        }

        public void setReward_desc(String reward_desc) {
            this.reward_desc = reward_desc;
        }

        public String getReward_icon() {
            return reward_icon;
        }

        public void setReward_icon(String reward_icon) {
            this.reward_icon = reward_icon;
        }

        public String getReward_title() {
            return reward_title;
        }

        public void setReward_title(String reward_title) {
            this.reward_title = reward_title;
        }

        public String getReward_type() {
            return reward_type;
        }

        public void setReward_type(String reward_type) {
            this.reward_type = reward_type;
        }

        public long getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(long expire_time) {
            this.expire_time = expire_time;
        }
    }
}
