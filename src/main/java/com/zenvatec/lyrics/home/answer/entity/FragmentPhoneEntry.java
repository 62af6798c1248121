/*
 * Holds the phone-fragment page response: a code and a data block. The data block has the fragment
 * counts, sign state, draw counters, the wheel prize list and the sign-day list. Only getters are
 * offered, apart from LuckyInfoListBean.setLabel, so a prize label is the one value callers can
 * change after parsing.
 */
package com.zenvatec.lyrics.home.answer.entity;

import java.io.Serializable;
import java.util.List;

/**
 * fragment/info: the phone-fragment page, its wheel prizes and its sign days.
 */
public class FragmentPhoneEntry implements Serializable {

    private int code;
    private String message;
    /**
     * Object fields stay null when absent from the response; int fields default to 0.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<String> winner_list; // 中奖播报
        private String phone_bg;
        private int phone_fragment; // 已有手机碎片
        private int total_phone_fragment;
        private int sign_btn_status; // 1可以签到，0不可以
        private int sign_end; // 1签到已完成
        private int today_count; // 今日已抽奖次数
        private List<LuckyInfoListBean> lucky_info_list; // 转盘奖品，至少8个
        private String draw_btn_label;
        private String draw_title;
        private int extract_fragment; // 已有提现碎片
        private int total_extract_fragment;
        private int lucky_chance; // 剩余抽奖机会
        private List<SignListBean> sign_list;

        /**
         * The stored list itself is returned, so changes a caller makes to it change this object.
         */
        public List<String> getWinner_list() {
            return winner_list;
        }

        public String getPhone_bg() {
            return phone_bg;
        }

        public int getPhone_fragment() {
            return phone_fragment;
        }

        public int getTotal_phone_fragment() {
            return total_phone_fragment;
        }

        public int getSign_btn_status() {
            return sign_btn_status;
        }

        public int getSign_end() {
            return sign_end;
        }

        public int getToday_count() {
            return today_count;
        }

        /**
         * The same list object is returned each time, so a label changed through setLabel stays
         * changed for every later reader.
         */
        public List<LuckyInfoListBean> getLucky_info_list() {
            return lucky_info_list;
        }

        public String getDraw_btn_label() {
            return draw_btn_label;
        }

        public String getDraw_title() {
            return draw_title;
        }

        public int getExtract_fragment() {
            return extract_fragment;
        }

        public int getTotal_extract_fragment() {
            return total_extract_fragment;
        }

        public int getLucky_chance() {
            return lucky_chance;
        }

        public List<SignListBean> getSign_list() {
            return sign_list;
        }

        public static class LuckyInfoListBean implements Serializable {
            private String label;

            public String getLabel() {
                return label;
            }

            /**
             * The only setter in this tree.
             */
            public void setLabel(String label) {
                this.label = label;
            }
        }

        /**
         * One sign day; its fields are read exactly as received.
         */
        public static class SignListBean implements Serializable {
            private String label;
            private String title;
            private int status; // 2 今天
            private String image;

            public String getLabel() {
                return label;
            }

            public String getTitle() {
                return title;
            }

            /**
             * Only the value 2 has a stated meaning; other values are passed on as received.
             */
            public int getStatus() {
                return status;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
