package com.zenvatec.lyrics.home.me.withdraw;

import java.io.Serializable;

/**
 * The "data" object of a successful withdraw answer, read with Gson; shown by the withdraw
 * success dialog.
 */
public class WithdrawSuccessEntity implements Serializable {
    private String cash_num;
    private String btn_desc;
    private String title;
    private String content;
    private int next_level;

    public String getCash_num() {
        return cash_num;
    }

    public String getBtn_desc() {
        return btn_desc;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNext_level() {
        return next_level;
    }
}
