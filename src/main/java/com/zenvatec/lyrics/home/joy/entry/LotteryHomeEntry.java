package com.zenvatec.lyrics.home.joy.entry;

import java.util.List;

/**
 * The lottery home (first_page_info): the scratch cards with their refresh countdown, and the
 * lucky-guess status with its countdown. Countdowns and next_scratch_card_time are in seconds.
 */
public class LotteryHomeEntry {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * 0: numbers can be picked, 1: waiting for the draw, 2: the draw is out.
         */
        private int lucky_guess_status;
        private long scratch_card_countdown;
        private String scratch_card_desc;
        private long lucky_guess_countdown;
        private boolean scratch_card_is_video;
        private List<ScratchCardInfoBean> scratch_card_info;

        public int getLucky_guess_status() {
            return lucky_guess_status;
        }

        public long getScratch_card_countdown() {
            return scratch_card_countdown;
        }

        public String getScratch_card_desc() {
            return scratch_card_desc;
        }

        public long getLucky_guess_countdown() {
            return lucky_guess_countdown;
        }

        public boolean isScratch_card_is_video() {
            return scratch_card_is_video;
        }

        public List<ScratchCardInfoBean> getScratch_card_info() {
            return scratch_card_info;
        }

        /**
         * A card, or one of the list's own rows: _id "title" (with countDown and desc) or
         * "bottom" (with desc).
         */
        public static class ScratchCardInfoBean {
            private String _id;
            private long countDown;
            private String desc;
            private long next_scratch_card_time;
            private String card_url;
            private String card_num;
            private int amount;
            private String award_type;

            public String get_id() {
                return _id;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public long getCountDown() {
                return countDown;
            }

            public void setCountDown(long countDown) {
                this.countDown = countDown;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public long getNext_scratch_card_time() {
                return next_scratch_card_time;
            }

            public String getCard_url() {
                return card_url;
            }

            public String getCard_num() {
                return card_num;
            }

            public int getAmount() {
                return amount;
            }

            public String getAward_type() {
                return award_type;
            }
        }
    }
}
