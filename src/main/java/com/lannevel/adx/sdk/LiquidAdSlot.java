/*
 * Holds the parameters of one slot request; the Builder fills the identity fields, while the
 * cache, cpm and waterfall fields are set on the built slot directly.
 */
package com.lannevel.adx.sdk;

/**
 * A request to the ADX for one slot.
 */
public class LiquidAdSlot {

    private long slotId;
    private int orientation;
    private String appInfo = "";
    private String webInfo = "";
    private boolean plugin;
    /**
     * Cache time, waterfall sort and waterfall switch are kept as strings, with defaults "0", "-1"
     * and "0" until a setter changes them.
     */
    private String cache_time = "0";
    private int cpm;
    private String wf_sort = "-1";
    private long valid_time;
    private String wf_switch = "0";

    public long getSlotId() {
        return slotId;
    }

    public void setCache_time(String cache_time) {
        this.cache_time = cache_time;
    }

    public void setCpm(int cpm) {
        this.cpm = cpm;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public static class Builder {
        /**
         * build() hands out this single instance, so calling build twice returns the same object,
         * and later Builder calls change a slot already handed out.
         */
        private final LiquidAdSlot slot = new LiquidAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setAppInfo(String appInfo) {
            slot.appInfo = appInfo;
            return this;
        }

        public Builder setWebInfo(String webInfo) {
            slot.webInfo = webInfo;
            return this;
        }

        public Builder setPlugin(boolean plugin) {
            slot.plugin = plugin;
            return this;
        }

        public LiquidAdSlot build() {
            return slot;
        }
    }
}
