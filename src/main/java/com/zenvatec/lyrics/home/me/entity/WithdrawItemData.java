/*
 * Holds one withdrawal option parsed from a JSON object: its amount, display texts, status and
 * type strings, verification and display flags, an expiry value and two lists of field names.
 * fromJson writes every scalar field of the current instance from fixed keys, several of which
 * differ from the field names. Most fields have only getters, so fromJson is the main way to fill
 * them, and a few setters allow later changes. The denomination key is the only one read with a
 * throwing getter; every other read falls back to a default.
 */
package com.zenvatec.lyrics.home.me.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawItemData implements Serializable {
    /**
     * This is read with getDouble, so a missing or non-numeric value stops fromJson before any
     * other field is written.
     */
    private double denomination;
    private String clause,clause_url;
    private String reject_desc;//  审核不通过原因
    private String reject_flag;// 审核不通过标示
    private String desc;//奖励内容描述
    private String tips;//子标题提示
    private String status;//领取状态
    private String tx_type;//领取类型
    private String title;//标题
    private String withdraw_tips,withdraw_tips2;//提现描述
    private String type;
    private String extract_type;
    private String exclude_channel;
    private String cash_back_desc;// 返现文案
    private String cash_back_desc_2;// 另一个返现文案
    /**
     * fromJson overwrites these initial values. optBoolean gives false and optString gives "" when
     * a key is absent, so the defaults only matter for an instance that is never parsed.
     */
    private boolean is_extract= false;
    private boolean show_extract_result = false;
    private String extract_money = "";
    private String extract_desc = "";
    private boolean is_need_verify;
    private String tips_url;
    private String extract_title;
    private String config;
    private boolean show_et_name;
    private int show_unlimited_guide;
    private int expire_time;//失效时间
    private String game_level;//游戏关卡
    private String tag;//标签
    private String box_tx_type;
    /**
     * fromJson appends to these lists without clearing them, so parsing twice into the same
     * instance repeats every entry. The getters hand out the live lists.
     */
    private ArrayList<String> mutable_fields = new ArrayList<>();
    private ArrayList<String> need_fields = new ArrayList<>();

    public String getGame_level() {
        return game_level;
    }

    public void setGame_level(String game_level) {
        this.game_level = game_level;
    }

    public int getShow_unlimited_guide() {
        return show_unlimited_guide;
    }

    public void setShow_unlimited_guide(int show_unlimited_guide) {
        this.show_unlimited_guide = show_unlimited_guide;
    }

    public int getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }

    public String getBox_tx_type() {
        return box_tx_type;
    }

    public void setBox_tx_type(String box_tx_type) {
        this.box_tx_type = box_tx_type;
    }

    public String getTx_type() {
        return tx_type;
    }

    public void setTx_type(String tx_type) {
        this.tx_type = tx_type;
    }

    /**
     * Returns the same field as getDenomination.
     */
    public double getCashNum() {
        return denomination;
    }

    public double getDenomination() {
        return denomination;
    }

    public String getReject_desc() {
        return reject_desc;
    }

    public String getReject_flag() {
        return reject_flag;
    }

    public void setReject_flag(String reject_flag) {
        this.reject_flag = reject_flag;
    }

    public String getDesc() {
        return desc;
    }

    public String getTips() {
        return tips;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getWithdraw_tips() {
        return withdraw_tips;
    }

    public String getType() {
        return type;
    }

    public String getExclude_channel() {
        return exclude_channel;
    }

    public String getCash_back_desc() {
        return cash_back_desc;
    }

    public String getCash_back_desc_2() {
        return cash_back_desc_2;
    }

    public boolean isIs_extract() {
        return is_extract;
    }

    public boolean isShow_extract_result() {
        return show_extract_result;
    }

    public String getExtract_money() {
        return extract_money;
    }

    public String getExtract_title() {
        return extract_title;
    }

    public String getExtract_desc() {
        return extract_desc;
    }

    public boolean isIs_need_verify() {
        return is_need_verify;
    }

    public String getWithdraw_tips2() {
        return withdraw_tips2;
    }

    public String getTips_url() {
        return tips_url;
    }

    public String getConfig() {
        return config;
    }

    public boolean isShow_et_name() {
        return show_et_name;
    }

    public ArrayList<String> getMutable_fields() {
        return mutable_fields;
    }

    public ArrayList<String> getNeed_fields() {
        return need_fields;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getExtract_type() {
        return extract_type;
    }

    public void setExtract_type(String extract_type) {
        this.extract_type = extract_type;
    }

    public String getClause() {
        return clause;
    }

    public void setClause(String clause) {
        this.clause = clause;
    }

    public String getClause_url() {
        return clause_url;
    }

    public void setClause_url(String clause_url) {
        this.clause_url = clause_url;
    }

    // fills this instance from the json and returns it, or null on a parse error
    public WithdrawItemData fromJson(JSONObject jsonObject) {
        // Parsing writes into this object itself, so the caller's instance changes whether or not
        // the return value is used. A null argument fails on the first read and returns null with
        // no field changed.
        WithdrawItemData data = this;
        try {
            data.denomination = jsonObject.getDouble("denomination");
            data.clause = jsonObject.optString("clause");
            data.clause_url = jsonObject.optString("clause_url");
            data.reject_desc = jsonObject.optString("reject_desc");
            data.reject_flag = jsonObject.optString("reject_flag");
            data.game_level = jsonObject.optString("game_level");
            data.desc = jsonObject.optString("desc");
            data.tips = jsonObject.optString("tips");
            data.status = jsonObject.optString("status");
            data.tx_type = jsonObject.optString("tx_type");
            data.extract_type = jsonObject.optString("extract_type");
            data.show_unlimited_guide = jsonObject.optInt("show_unlimited_guide");
            data.box_tx_type = jsonObject.optString("box_tx_type");
            data.title = jsonObject.optString("title");
            // The fallback notice applies only when the key is absent; any string the server
            // sends, including an empty one, replaces it.
            data.withdraw_tips = jsonObject.optString("withdraw_tips", "温馨提示：按国家相关规定，您的提现收入将被征收 20%的个人所得税。");
            data.type = jsonObject.optString("type");
            data.exclude_channel = jsonObject.optString("exclude_channel");
            data.cash_back_desc = jsonObject.optString("cash_back_desc");
            data.cash_back_desc_2 = jsonObject.optString("cash_back_desc_2");
            data.is_extract = jsonObject.optBoolean("is_extract");
            data.show_extract_result = jsonObject.optBoolean("show_extract_result");
            data.extract_money = jsonObject.optString("extract_money");
            data.extract_desc = jsonObject.optString("extract_desc");
            // The JSON key is spelled differently from the field name. An absent key gives false.
            data.is_need_verify = jsonObject.optBoolean("is_verfiy_id", false);
            // withdraw_tips2 and tips_url read the same "clause" and "clause_url" keys as clause
            // and clause_url, so each pair holds equal strings after parsing.
            data.withdraw_tips2 = jsonObject.optString("clause");
            data.tips_url = jsonObject.optString("clause_url");
            // Three more fields also use keys named differently: extract_title comes from
            // "desc_title", config from "discriminate_plan" and show_et_name from "enter_name".
            data.extract_title = jsonObject.optString("desc_title");
            data.config = jsonObject.optString("discriminate_plan");
            data.show_et_name = jsonObject.optBoolean("enter_name", false);
            // optInt gives 0 when the key is absent.
            data.expire_time = jsonObject.optInt("expire_time");
            data.tag = jsonObject.optString("tag");
            data.extract_type = jsonObject.optString("extract_type");

            // Each element is kept as its toString form, so [1, "id"] adds "1" and "id". An absent
            // or non-array key adds nothing.
            JSONArray m_array = jsonObject.optJSONArray("mutable_fields");
            if(m_array != null){
                for (int i = 0; i < m_array.length(); i++) {
                    data.getMutable_fields().add(m_array.get(i).toString());
                }
            }
            JSONArray n_array = jsonObject.optJSONArray("need_fields");
            if(n_array != null){
                for (int i = 0; i < n_array.length(); i++) {
                    data.getNeed_fields().add(n_array.get(i).toString());
                }
            }
        } catch (Exception e) {
            return null;
        }

        return data;
    }
}
