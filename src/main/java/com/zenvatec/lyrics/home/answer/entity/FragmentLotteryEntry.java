/*
 * Holds the lucky-draw response: a code, a message and data, whose dialog_info carries the wheel
 * stop index, the prize type and the count.
 */
package com.zenvatec.lyrics.home.answer.entity;

import java.io.Serializable;

/**
 * fragment/lucky_draw: where the wheel stops and what it gave.
 */
public class FragmentLotteryEntry implements Serializable {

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
         * Null when the response has no dialog_info, so callers check it before reading its
         * fields.
         */
        private DialogInfoBean dialog_info;

        public DialogInfoBean getDialog_info() {
            return dialog_info;
        }

        public static class DialogInfoBean implements Serializable {
            private int index; // 转盘停下的位置
            private String type; // extract_fragment, phone_fragment, cash
            /**
             * Kept as text, so a caller that needs a number must parse it.
             */
            private String count;

            public int getIndex() {
                return index;
            }

            public String getType() {
                return type;
            }

            public String getCount() {
                return count;
            }
        }
    }
}
