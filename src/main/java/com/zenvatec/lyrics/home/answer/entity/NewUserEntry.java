/*
 * Holds the invite-code submit response: a code and data describing the inviter, the reward amount
 * as text and a required level.
 */
package com.zenvatec.lyrics.home.answer.entity;

import java.io.Serializable;

/**
 * share_user_submit: the inviter of a new user whose clipboard held an invite code.
 */
public class NewUserEntry implements Serializable {

    /**
     * code : 1
     * data : {"inviter_head":"头像","inviter_nickname":"昵称","invite_reward":"0.3","need_level":5}
     */
    private int code;
    /**
     * Null when the response has no data object, so check it before reading the inviter fields.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String inviter_head;
        private String inviter_nickname;
        /**
         * Kept as text, e.g. "0.3", so any arithmetic needs a parse first.
         */
        private String invite_reward; // 助力金
        /**
         * Defaults to 0 when the key is absent from the response.
         */
        private int need_level; // 猜对几首歌可提现

        public String getInviter_head() {
            return inviter_head;
        }

        public String getInviter_nickname() {
            return inviter_nickname;
        }

        public String getInvite_reward() {
            return invite_reward;
        }

        public int getNeed_level() {
            return need_level;
        }
    }
}
