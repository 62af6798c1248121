/*
 * Holds the daily sign response: a code, a message, and data whose dialog_info gives the fragment
 * count as text.
 */
package com.zenvatec.lyrics.home.answer.entity;

import java.io.Serializable;

/**
 * fragment/sign: the fragments a daily sign gave.
 */
public class FragmentSignEntry implements Serializable {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Both data and dialog_info may be null when absent, so reading the count takes two null
         * checks.
         */
        private DialogInfoBean dialog_info;

        public DialogInfoBean getDialog_info() {
            return dialog_info;
        }

        public static class DialogInfoBean implements Serializable {
            /**
             * Kept as a String, not a number; callers parse it if they need arithmetic.
             */
            private String count;

            public String getCount() {
                return count;
            }
        }
    }
}
