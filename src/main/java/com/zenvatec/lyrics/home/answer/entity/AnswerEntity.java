/*
 * Holds the outcome of one answer as plain fields: an is_right flag, a float reward, a
 * description, next_extract, a music id, and two optional nested groups for dialog and ad-reward
 * values. Every setter stores its argument and every getter returns the stored field, except the
 * AdRewardInfoBean getters, which turn null into an empty string. The class and all three nested
 * types implement Serializable, so a filled instance can be written as one object graph.
 */
package com.zenvatec.lyrics.home.answer.entity;

import java.io.Serializable;

public class AnswerEntity implements Serializable {

    /**
     * is_right : 1
     * desc : 恭喜回答正确！
     * reward : 2
     * next_extract : 0
     */
    private String music_id;
    /**
     * Both setReward overloads write this float field, so an int argument is widened (2 becomes
     * 2.0f), and ints above 16,777,216 can round to a nearby float.
     */
    private float reward;
    private String desc;
    /**
     * An int rather than a boolean; a fresh instance holds 0 until setIs_right is called.
     */
    private int is_right;
    private int next_extract;
    /**
     * Null until set, since nothing in this class creates a DialogInfoBean; check it before
     * reading its fields.
     */
    private DialogInfoBean dialog_info;

    public String getMusic_id() {
        return music_id;
    }

    public void setMusic_id(String music_id) {
        this.music_id = music_id;
    }

    public void setReward(float reward) {
        this.reward = reward;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public DialogInfoBean getDialog_info() {
        return dialog_info;
    }

    public void setDialog_info(DialogInfoBean dialog_info) {
        this.dialog_info = dialog_info;
    }

    public int getIs_right() {
        return is_right;
    }

    public void setIs_right(int is_right) {
        this.is_right = is_right;
    }

    public int getNext_extract() {
        return next_extract;
    }

    public void setNext_extract(int next_extract) {
        this.next_extract = next_extract;
    }

    public float getReward() {
        return reward;
    }

    /**
     * Java picks this overload for int arguments because an exact match beats widening, so
     * setReward(2) lands here, while getReward still returns a float.
     */
    public void setReward(int reward) {
        this.reward = reward;
    }

    private AdRewardInfoBean ad_reward_info;


    public AdRewardInfoBean getAd_reward_info() {
        return ad_reward_info;
    }

    public void setAd_reward_info(AdRewardInfoBean ad_reward_info) {
        this.ad_reward_info = ad_reward_info;
    }

    /**
     * Its getters never return null: an unset field comes back as "", so callers can call String
     * methods directly but cannot tell an unset field from one set to an empty string.
     */
    public static class AdRewardInfoBean implements Serializable{

        private String ad_type; // 广告类型。 新激励视频广告类型为 1
        private String question_id; // 谁答题谁的id
        private String task_order_num; // 答题数。 激励视频广告类型为 1 的时候需要
        private String task_level; // 答题关

        public String getAd_type() {
            return ad_type == null ? "" : ad_type;
        }

        public void setAd_type(String ad_type) {
            this.ad_type = ad_type;
        }

        public String getQuestion_id() {
            return question_id == null ? "" : question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public String getTask_order_num() {
            return task_order_num == null ? "" : task_order_num;
        }

        public void setTask_order_num(String task_order_num) {
            this.task_order_num = task_order_num;
        }

        public String getTask_level() {
            return task_level == null ? "" : task_level;
        }

        public void setTask_level(String task_level) {
            this.task_level = task_level;
        }
    }


    /**
     * Unlike AdRewardInfoBean, these getters return fields as stored, so the strings and pBtnsInfo
     * may be null and the numbers 0.
     */
    public static class DialogInfoBean implements Serializable {
        private String strMessageInfo;
        private String strTitleInfo;
        private PBtnsInfoBean pBtnsInfo;
        private String  reward_type;
        private int dialogType;
        private int force_video;
        /**
         * ad_reward is a double while ratio is a float, and each getter returns its own type
         * without conversion.
         */
        private double ad_reward;
        private float ratio;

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

        public float getRatio() {
            return ratio;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        public double getAd_reward() {
            return ad_reward;
        }

        public void setAd_reward(double ad_reward) {
            this.ad_reward = ad_reward;
        }

        /**
         * Reached only through getPBtnsInfo on DialogInfoBean; its three strings default to null.
         */
        public static class PBtnsInfoBean implements Serializable{
            private String desc;
            private String descs;
            private String strBtnType;

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getDescs() {
                return descs;
            }

            public void setDescs(String descs) {
                this.descs = descs;
            }

            public String getStrBtnType() {
                return strBtnType;
            }

            public void setStrBtnType(String strBtnType) {
                this.strBtnType = strBtnType;
            }
        }
    }
}
