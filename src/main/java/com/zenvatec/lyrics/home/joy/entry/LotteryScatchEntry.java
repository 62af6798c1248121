/*
 * Maps the scratch_card_page response: a code plus data, which carries the element to collect, the
 * reward type, the second prize as a double, and master_element. LotteryScratchAdapter binds
 * master_element by each element's name and icon.
 */
package com.zenvatec.lyrics.home.joy.entry;

import java.util.List;

/**
 * One scratch card (scratch_card_page): the element to collect, the second prize and the grid of
 * elements under the scratch layers.
 */
public class LotteryScatchEntry {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String win_element_name;
        private String reward_type;
        private double slave_prize;
        /**
         * Null when absent from the response; LotteryScratchAdapter counts a null list as empty.
         */
        private List<MasterElementBean> master_element;

        public String getWin_element_name() {
            return win_element_name;
        }

        public String getReward_type() {
            return reward_type;
        }

        public double getSlave_prize() {
            return slave_prize;
        }

        public List<MasterElementBean> getMaster_element() {
            return master_element;
        }

        public static class MasterElementBean {
            private String name;
            private String icon;

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
