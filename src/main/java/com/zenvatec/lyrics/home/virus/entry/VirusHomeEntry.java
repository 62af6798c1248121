/*
 * Maps the friend_home answer that VirusFragment renders: a result code and one DataBean with the
 * energy counts, the rule texts, the master, the withdraw steps and two friend lists.
 * VirusFragment checks code and keeps the DataBean as its page state. It shows power and
 * total_power in the energy text, fills its two grids from the friend lists and passes the other
 * parts to DialogHelper's energy, rule, withdraw and bind dialogs. Each field is private with a
 * getter only and is set by Gson by field name.
 */
package com.zenvatec.lyrics.home.virus.entry;

import java.io.Serializable;
import java.util.List;

/**
 * The invite page: the user's master, the energy rules with the withdraw steps, and the friends
 * shown on the page.
 */
public class VirusHomeEntry implements Serializable {

    /**
     * VirusFragment treats only 1 as success.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * The user's own invite code; power of total_power energy to the next withdraw of cash
         * yuan; desc1/desc3 the rules texts (HTML); master_info absent until a master is bound.
         */
        private String invite_code;
        /**
         * Plain ints, so an absent key reads as 0, and VirusFragment then shows 0/0.
         */
        private int power;
        private int total_power;
        /**
         * An int, handed to the energy hint dialog together with power and total_power.
         */
        private int cash;
        private String desc1;
        private String desc3;
        /**
         * Passed to the bind dialog as it is, so that dialog receives null for a user with no
         * master.
         */
        private MasterInfoBean master_info;
        /**
         * Shared by the rule dialog and the withdraw dialog.
         */
        private RuleInfoBean rule_info;
        /**
         * friends fills the first grid and second_friends the second; both use the shorter Friend
         * type, not the fuller one of the all-friends answer.
         */
        private List<Friend> friends;
        private List<Friend> second_friends;

        public String getInvite_code() {
            return invite_code;
        }

        public int getPower() {
            return power;
        }

        public int getTotal_power() {
            return total_power;
        }

        public int getCash() {
            return cash;
        }

        public String getDesc1() {
            return desc1;
        }

        public String getDesc3() {
            return desc3;
        }

        public MasterInfoBean getMaster_info() {
            return master_info;
        }

        public RuleInfoBean getRule_info() {
            return rule_info;
        }

        public List<Friend> getFriends() {
            return friends;
        }

        public List<Friend> getSecond_friends() {
            return second_friends;
        }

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
            /**
             * Withdraw steps in the answer's order, with energy and money kept as strings.
             */
            private List<InviteExtractListBean> invite_extract_list;
            private String friend_invite_energy;
            /**
             * Spelled as its JSON key; renaming it to match the other fields would leave it null
             * after parsing.
             */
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
            /**
             * status and msg mirror the all-friends answer's fields of the same names.
             */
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
