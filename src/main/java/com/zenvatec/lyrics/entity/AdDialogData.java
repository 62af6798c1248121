/*
 * Serializable holder for the content of one dialog: title and message text, an int type, one more
 * text field and a list of button entries, each reached only through a plain getter and setter
 * pair.
 */
package com.zenvatec.lyrics.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable so an instance can travel as an Intent or Bundle extra; unset fields
 * stay null or zero.
 */
public class AdDialogData implements Serializable {

    private String strTitleInfo;
    private String strMessageInfo;
    private int dialogType;
    private String strGameGetInfo;
    /**
     * Entries are typed as Object, so readers must cast each one; the getter hands back this same
     * list object, not a copy.
     */
    private List<Object> pBtnsInfo;

    public String getStrGameGetInfo() {
        return strGameGetInfo;
    }

    public void setStrGameGetInfo(String strGameGetInfo) {
        this.strGameGetInfo = strGameGetInfo;
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public String getStrTitleInfo() {
        return strTitleInfo;
    }

    public void setStrTitleInfo(String strTitleInfo) {
        this.strTitleInfo = strTitleInfo;
    }

    public String getStrMessageInfo() {
        return strMessageInfo;
    }

    public void setStrMessageInfo(String strMessageInfo) {
        this.strMessageInfo = strMessageInfo;
    }

    public List<Object> getPBtnsInfo() {
        return pBtnsInfo;
    }

    public void setPBtnsInfo(List<Object> pBtnsInfo) {
        this.pBtnsInfo = pBtnsInfo;
    }
}
