/*
 * Parses a reward and withdrawal progress record from a JSON object into a serializable bean.
 * formJson first reads the top-level progress, description, cash amount, withdraw type and level.
 * Only when a nested "reward_extract" object exists does it go on to read the rejection text, the
 * withdraw notice, the clause data, the extract type and two string lists from that object. Any
 * exception during parsing makes formJson return null instead of a partly filled object. The rest
 * of the class is plain accessors over the same fields.
 */
package com.zenvatec.lyrics.home.me.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardInfoEntity implements Serializable {
    private int progress;
    private int secend_progress;
    private String desc;
    private String cash_num;
    private String clause,clause_url;
    private String withdraw_tips;  //温馨提示
    private String reject_desc;
    private String type;
    private String extract_type;
    private int withdraw_type;
    private int level;

    /**
     * These start as empty lists so formJson can append to them directly. The setters store the
     * given list object itself in place of these.
     */
    private ArrayList<String> mutable_fields = new ArrayList<>();
    private ArrayList<String> need_fields = new ArrayList<>();

    public String getReject_desc() {
        return reject_desc;
    }

    public void setReject_desc(String reject_desc) {
        this.reject_desc = reject_desc;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Builds and returns a new instance and never reads or changes the receiver's fields. Missing
     * top-level keys fall back to org.json defaults: 0 for ints and an empty string for strings.
     * For example, {"progress":3} gives progress 3, secend_progress 0 and desc "".
     */
    public RewardInfoEntity formJson(JSONObject object) {
        RewardInfoEntity rewardInfoEntity = null;
        try {
            rewardInfoEntity = new RewardInfoEntity();
            rewardInfoEntity.setProgress(object.optInt("progress"));
            rewardInfoEntity.setSecend_progress(object.optInt("secend_progress"));
            rewardInfoEntity.setDesc(object.optString("desc"));
            rewardInfoEntity.setCash_num(object.optString("cash_num"));
            rewardInfoEntity.setWithdraw_type(object.optInt("withdraw_type"));
            rewardInfoEntity.setLevel(object.optInt("level"));

            // Without this nested object the result is still returned, not treated as an error. It
            // keeps null for reject_desc, withdraw_tips, type, clause, clause_url and
            // extract_type, and its two lists stay empty.
            JSONObject extract_item = object.optJSONObject("reward_extract");
            if(extract_item == null) {
                return rewardInfoEntity;
            }

            rewardInfoEntity.setReject_desc(extract_item.optString("reject_desc"));
            // The fallback notice is used only when the key is absent, so any string the server
            // sends replaces it, even an empty one.
            rewardInfoEntity.setWithdraw_tips(extract_item.optString("withdraw_tips", "温馨提示：按国家相关规定，您的提现收入将被征收 20%的个人所得税。"));
            rewardInfoEntity.setType(extract_item.optString("type"));
            rewardInfoEntity.setClause(extract_item.optString("clause"));
            rewardInfoEntity.setClause_url(extract_item.optString("clause_url"));
            // Unlike the other reads, this one uses getString, which throws when "extract_type" is
            // absent. The catch then makes the whole call return null, even though reward_extract
            // was present.
            rewardInfoEntity.setExtract_type(extract_item.getString("extract_type"));

            // Each element is stored as its toString form, so a number 2 becomes "2". A missing or
            // non-array value leaves the list empty.
            JSONArray m_array = extract_item.optJSONArray("mutable_fields");
            if(m_array != null){
                for (int i = 0; i < m_array.length(); i++) {
                    rewardInfoEntity.getMutable_fields().add(m_array.get(i).toString());
                }
            }
            JSONArray n_array = extract_item.optJSONArray("need_fields");
            if(n_array != null){
                for (int i = 0; i < n_array.length(); i++) {
                    rewardInfoEntity.getNeed_fields().add(n_array.get(i).toString());
                }
            }
        } catch (Exception e) {
            // A null argument also ends up here: the first optInt call throws, and the partly
            // built instance is dropped.
            return null;
        }

        return rewardInfoEntity;
    }

    public ArrayList<String> getMutable_fields() {
        return mutable_fields;
    }

    public void setMutable_fields(ArrayList<String> mutable_fields) {
        this.mutable_fields = mutable_fields;
    }

    public String getClause_url() {
        return clause_url;
    }

    public void setClause_url(String clause_url) {
        this.clause_url = clause_url;
    }

    public String getClause() {
        return clause;
    }

    public void setClause(String clause) {
        this.clause = clause;
    }

    public ArrayList<String> getNeed_fields() {
        return need_fields;
    }

    public void setNeed_fields(ArrayList<String> need_fields) {
        this.need_fields = need_fields;
    }

    public String getWithdraw_tips() {
        return withdraw_tips;
    }

    public void setWithdraw_tips(String withdraw_tips) {
        this.withdraw_tips = withdraw_tips;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCash_num() {
        return cash_num;
    }

    public void setCash_num(String cash_num) {
        this.cash_num = cash_num;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getSecend_progress() {
        return secend_progress;
    }

    public void setSecend_progress(int secend_progress) {
        this.secend_progress = secend_progress;
    }

    public int getWithdraw_type() {
        return withdraw_type;
    }

    public void setWithdraw_type(int withdraw_type) {
        this.withdraw_type = withdraw_type;
    }

    public String getExtract_type() {
        return extract_type;
    }

    public void setExtract_type(String extract_type) {
        this.extract_type = extract_type;
    }
}
