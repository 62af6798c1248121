/*
 * Holds a reward reply as plain Serializable beans: a status code, a message and a data object
 * carrying the reward text, ad reward details and dialog details. Each getter and setter only
 * reads or writes its field with no checks. Unset object fields therefore stay null and unset int
 * fields stay 0, so a caller reading nested values must null-check each level.
 */
package com.zenvatec.lyrics.home.task.entity;

import java.io.Serializable;

public class ZBRewardEntry implements Serializable {
    /**
     * Defaults to 0 when never set; nothing in this class gives meaning to particular values.
     */
    private int code;
    /**
     * Null until set; check it before reaching into the nested beans.
     */
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Nested classes are static and implement Serializable themselves, so the whole tree can be
     * serialized together with the outer object. Each of the three fields here may be null on its
     * own.
     */
    public static class DataBean implements Serializable{
        private AdRewardInfoBean ad_reward_info;
        private DialogInfoBean dialog_info;
        /**
         * Kept as a String, not a number, so any arithmetic on the reward needs the caller to
         * parse it first.
         */
        private String reward;

        public AdRewardInfoBean getAd_reward_info() {
            return ad_reward_info;
        }

        public void setAd_reward_info(AdRewardInfoBean ad_reward_info) {
            this.ad_reward_info = ad_reward_info;
        }

        public DialogInfoBean getDialog_info() {
            return dialog_info;
        }

        public void setDialog_info(DialogInfoBean dialog_info) {
            this.dialog_info = dialog_info;
        }

        public String getReward() {
            return reward;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        /**
         * Its two int fields default to 0 when absent, which cannot be told apart from an explicit
         * 0.
         */
        public static class DialogInfoBean implements Serializable{
            private int dialogType;
            private int force_video;
            /**
             * Button details; null when not set.
             */
            private PBtnsInfoBean pBtnsInfo;
            private String reward_type;
            private String strMessageInfo;
            private String strTitleInfo;

            public int getDialogType() {
                return dialogType;
            }

            public void setDialogType(int dialogType) {
                this.dialogType = dialogType;
            }

            public int getForce_video() {
                return force_video;
            }

            public void setForce_video(int force_video) {
                this.force_video = force_video;
            }

            /**
             * The accessor names capitalize the field's first letter, giving getPBtnsInfo and
             * setPBtnsInfo for pBtnsInfo.
             */
            public PBtnsInfoBean getPBtnsInfo() {
                return pBtnsInfo;
            }

            public void setPBtnsInfo(PBtnsInfoBean pBtnsInfo) {
                this.pBtnsInfo = pBtnsInfo;
            }

            public String getReward_type() {
                return reward_type;
            }

            public void setReward_type(String reward_type) {
                this.reward_type = reward_type;
            }

            public String getStrMessageInfo() {
                return strMessageInfo;
            }

            public void setStrMessageInfo(String strMessageInfo) {
                this.strMessageInfo = strMessageInfo;
            }

            public String getStrTitleInfo() {
                return strTitleInfo;
            }

            public void setStrTitleInfo(String strTitleInfo) {
                this.strTitleInfo = strTitleInfo;
            }

            /**
             * Both values are Strings, so a button type is compared as text, not as a number.
             */
            public static class PBtnsInfoBean implements Serializable{
                private String desc;
                private String strBtnType;

                public String getDesc() {
                    return desc;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public String getStrBtnType() {
                    return strBtnType;
                }

                public void setStrBtnType(String strBtnType) {
                    this.strBtnType = strBtnType;
                }
            }
        }

        /**
         * task_order_num is kept as a String, so leading zeros and non-digit characters are
         * preserved unchanged.
         */
        public static class AdRewardInfoBean implements Serializable{
            private String ad_type;
            private String task_order_num;

            public String getAd_type() {
                return ad_type;
            }

            public void setAd_type(String ad_type) {
                this.ad_type = ad_type;
            }

            public String getTask_order_num() {
                return task_order_num;
            }

            public void setTask_order_num(String task_order_num) {
                this.task_order_num = task_order_num;
            }
        }
    }
}
