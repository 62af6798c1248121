/*
 * Wraps an invite block in three fields: a QuestionEntity.InviteData object, an int rule and a URL
 * string, each reached through a plain getter and setter. It reuses the nested type from
 * QuestionEntity instead of defining its own, and that type is Serializable, which lets this class
 * serialize.
 */
package com.zenvatec.lyrics.home.answer.entity;

import java.io.Serializable;

public class InviteDataEntity implements Serializable {


    /**
     * invite_data : {"task_status":-5,"share_status":0,"second_title":"邀请一个好友立得1000余额","notice":"注册并登陆后才能提现哦~","first_title":" 8场连胜金额提现 ","button":"立即提现"}
     * invite_rule : 0
     * invite_url :
     */

    private QuestionEntity.InviteData invite_data;
    private int invite_rule;
    private String invite_url;

    public QuestionEntity.InviteData getInvite_data() {
        return invite_data;
    }

    public void setInvite_data(QuestionEntity.InviteData invite_data) {
        this.invite_data = invite_data;
    }

    public int getInvite_rule() {
        return invite_rule;
    }

    public void setInvite_rule(int invite_rule) {
        this.invite_rule = invite_rule;
    }

    public String getInvite_url() {
        return invite_url;
    }

    public void setInvite_url(String invite_url) {
        this.invite_url = invite_url;
    }

}
