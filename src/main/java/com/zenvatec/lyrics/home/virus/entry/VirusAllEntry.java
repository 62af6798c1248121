/*
 * Holds the friend_list answer that VirusFragment turns into the all-apprentices dialog: a result
 * code and one list per tier, both of the same friend type. Values reach the private fields only
 * through Gson, so each field name must match its JSON key.
 */
package com.zenvatec.lyrics.home.virus.entry;

import java.io.Serializable;
import java.util.List;

/**
 * The invite page's friends: each friend (apprentice or second-tier apprentice) with the energy
 * they gave today and in all.
 */
public class VirusAllEntry implements Serializable {

    /**
     * Gson leaves it 0 when absent; VirusFragment treats only 1 as success.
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

        private List<FriendsBean> friends;
        /**
         * Same FriendsBean type as the first tier, so both tiers carry the same fields.
         */
        private List<FriendsBean> second_friends;

        public List<FriendsBean> getFriends() {
            return friends;
        }

        public List<FriendsBean> getSecond_friends() {
            return second_friends;
        }

        public static class FriendsBean implements Serializable {
            private String head;
            private String name;
            private String create_date;
            /**
             * Read as strings, so the values keep whatever formatting the answer sends.
             */
            private String today_contribute;
            private String total_contribute;
            /**
             * 0: the friend has not started yet (a help button shows msg).
             */
            private int status;
            private String msg;

            public String getHead() {
                return head;
            }

            public String getName() {
                return name;
            }

            public String getCreate_date() {
                return create_date;
            }

            public String getToday_contribute() {
                return today_contribute;
            }

            public String getTotal_contribute() {
                return total_contribute;
            }

            public int getStatus() {
                return status;
            }

            public String getMsg() {
                return msg;
            }
        }
    }
}
