package com.zenvatec.lyrics.home.virus.entry;

import java.io.Serializable;
import java.util.List;

/**
 * The invite page: the user's master, the energy rules with the withdraw steps, and the friends
 * shown on the page.
 */
public class VirusHomeEntry implements Serializable {

    public static class DataBean implements Serializable {

        public static class MasterInfoBean implements Serializable {
            private String master_name;
            private String master_head;
            private String master_code;
            private String master_money;

            public String getMaster_name() {
                return master_name;
            }

            public String getMaster_head() {
                return master_head;
            }

            public String getMaster_code() {
                return master_code;
            }

            public String getMaster_money() {
                return master_money;
            }
        }

        public static class RuleInfoBean implements Serializable {
            private List<InviteExtractListBean> invite_extract_list;
            private String friend_invite_energy;
            private String firend_contribute_energy;
            private String second_invite_energy;
            private String second_contribute_energy;

            public List<InviteExtractListBean> getInvite_extract_list() {
                return invite_extract_list;
            }

            public String getFriend_invite_energy() {
                return friend_invite_energy;
            }

            public String getFirend_contribute_energy() {
                return firend_contribute_energy;
            }

            public String getSecond_invite_energy() {
                return second_invite_energy;
            }

            public String getSecond_contribute_energy() {
                return second_contribute_energy;
            }

            /**
             * One withdraw step: this much energy gives this much money.
             */
            public static class InviteExtractListBean implements Serializable {
                private String energy;
                private String money;

                public String getEnergy() {
                    return energy;
                }

                public String getMoney() {
                    return money;
                }
            }
        }

        public static class Friend implements Serializable {
            private String head;
            private String name;
            private int status;
            private String msg;
            private String today_contribute;

            public String getHead() {
                return head;
            }

            public String getName() {
                return name;
            }

            public int getStatus() {
                return status;
            }

            public String getMsg() {
                return msg;
            }

            public String getToday_contribute() {
                return today_contribute;
            }
        }
    }
}
