package com.zenvatec.lyrics.home.joy.entry;

import java.util.List;

/**
 * The lucky-guess prize table: for each count of numbers guessed (nums) the top prize (amount), in
 * coins for type "flash", else in yuan; a row of type "title" is the header.
 */
public class LotteryGuessRulesEntry {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<LuckyGuessRulesBean> lucky_guess_rules;

        public List<LuckyGuessRulesBean> getLucky_guess_rules() {
            return lucky_guess_rules;
        }

        public static class LuckyGuessRulesBean {
            private String type;
            private String nums;
            private String amount;

            public String getType() {
                return type;
            }

            public String getNums() {
                return nums;
            }

            public String getAmount() {
                return amount;
            }
        }
    }
}
