package com.lannevel.adx.sdk.model;

/**
 * One source drawn for a slot: which SDK, its unit id, video type ("fs" = full screen, else
 * reward) and its waterfall fields. cpm arrives as the settings' text and is read as a number.
 */
public class AdTypeInfo {

    private String source;
    private String unitId;
    private String videoAdType;
    private String cpm;
    private int wf_sort = -1;
    private long valid_time;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getVideoAdType() {
        return videoAdType;
    }

    public void setVideoAdType(String videoAdType) {
        this.videoAdType = videoAdType;
    }

    public int getCpm() {
        try {
            return Integer.parseInt(cpm);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public int getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(int wf_sort) {
        this.wf_sort = wf_sort;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }
}
