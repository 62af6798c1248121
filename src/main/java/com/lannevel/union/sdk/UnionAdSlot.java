/*
 * Holds one ad request as a mutable object passed down the request path. The app fills it through
 * Builder, then the backup classes and source helpers overwrite the unit id, app id, count and
 * waterfall fields in place before each SDK is asked. Because every step writes into the same
 * instance, a slot used again keeps what the last source wrote. That includes the unit id of the
 * SDK last asked, or an ad count forced to 1 by SSPHelper's reward video request.
 */
package com.lannevel.union.sdk;

/**
 * A mutable ad request: the app sets the slot, count and size; AdManager and the helpers fill in
 * the unit id, app id and the waterfall fields of the source they ask.
 */
public class UnionAdSlot {

    private long slotId;
    /**
     * String fields start as empty strings rather than null, so a slot that was only built still
     * yields non-null values when a helper copies them into an AdInfo.
     */
    private String unitId = "";
    private String appId = "";
    private String appInfo = "";
    private String webInfo = "";
    private int adCount;
    private int slotType;
    private int template;
    private float expressViewWidth;
    private float expressViewHeight;
    private int orientation;
    private boolean plugin;
    private boolean useLiquidOnly;
    private int cpm;
    /**
     * Waterfall defaults are kept as strings: sort "-1" and switch "0". SSPHelper's reward path
     * copies them verbatim into AdInfo along with cpm and valid_time.
     */
    private String wf_sort = "-1";
    private String wf_switch = "0";
    /**
     * Starts at 0 and is copied unchanged into the reward AdInfo. Its unit is not defined here.
     */
    private long valid_time;
    private String cache_time = "0";

    public long getSlotId() {
        return slotId;
    }

    public void setSlotId(long slotId) {
        this.slotId = slotId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getWebInfo() {
        return webInfo;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    /**
     * 1 asks for native (self-rendered) ads; anything else for express ads.
     */
    public int getSlotType() {
        return slotType;
    }

    public int getTemplate() {
        return template;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isPlugin() {
        return plugin;
    }

    public boolean isUseLiquidOnly() {
        return useLiquidOnly;
    }

    public int getCpm() {
        return cpm;
    }

    public void setCpm(int cpm) {
        this.cpm = cpm;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public String getCache_time() {
        return cache_time;
    }

    public void setCache_time(String cache_time) {
        this.cache_time = cache_time;
    }

    public static class Builder {
        /**
         * The builder wraps a single instance and build() returns that same object. Setters called
         * after build() still change the returned slot, and a second build() hands out the same
         * slot again.
         */
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        /**
         * Width and height are set together. A slot built without this call keeps 0 for both, and
         * the feed helpers copy those zeros into AdInfo.
         */
        public Builder setExpressViewSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        public Builder setTemplate(int template) {
            slot.template = template;
            return this;
        }

        public UnionAdSlot build() {
            return slot;
        }
    }
}
