package com.lannevel.adx.sdk.model;

import java.util.List;
import java.util.Map;

/**
 * The ADX settings: the app id of each SDK, the waterfall switch, the backup lists, and per slot
 * the weighted sources, the waterfall and the ADX's own bids.
 */
public class AdSetting {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * App id per SDK ("tt", "gdt", "ks", "smb" as "appId&appKey", "wn", "ymb", "adx"...).
         */
        private Map<String, String> app;
        /**
         * 1 turns the waterfall on.
         */
        private int wf;
        /**
         * Slots whose waterfall video is preloaded.
         */
        private List<Long> sidBuff;
        /**
         * Reward and full-screen backup lists ("__sdk__gdt" ...) by the source that failed.
         */
        private Map<String, List<String>> backup;
        private Map<String, List<String>> fsBackup;
        /**
         * Backup entries this build cannot use.
         */
        private List<String> notSupport;
        private List<As> as;

        public Map<String, String> getApp() {
            return app;
        }

        public int getWf() {
            return wf;
        }

        public List<Long> getSidBuff() {
            return sidBuff;
        }

        public Map<String, List<String>> getBackup() {
            return backup;
        }

        public Map<String, List<String>> getFsBackup() {
            return fsBackup;
        }

        public List<String> getNotSupport() {
            return notSupport;
        }

        public List<As> getAs() {
            return as;
        }

        /**
         * The settings of one slot.
         */
        public static class As {
            private long sid;
            /**
             * How many ads a feed request with count 0 asks for.
             */
            private int fc;
            private List<Src> src;
            /**
             * Backup list handed with the ADX's reward ads.
             */
            private List<String> adxBackup;
            private Wf wf;
            private List<AdItem.Bid> bids;

            public long getSid() {
                return sid;
            }

            public int getFc() {
                return fc;
            }

            public List<Src> getSrc() {
                return src;
            }

            public List<String> getAdxBackup() {
                return adxBackup;
            }

            public Wf getWf() {
                return wf;
            }

            public List<AdItem.Bid> getBids() {
                return bids;
            }

            /**
             * A source of the slot with its weight in the random choice.
             */
            public static class Src {
                private String id;
                private String si;
                private String vat;
                private String cpm;
                private int w;

                public String getId() {
                    return id;
                }

                public String getSi() {
                    return si;
                }

                public String getVat() {
                    return vat;
                }

                public String getCpm() {
                    return cpm;
                }

                public int getW() {
                    return w;
                }
            }

            public static class Wf {
                private List<So> so;

                public List<So> getSo() {
                    return so;
                }

                /**
                 * One waterfall entry: source id, unit id (si), video type (vat), cpm, position
                 * and valid time in ms (vt).
                 */
                public static class So {
                    private String id;
                    private String si;
                    private String vat;
                    private String cpm;
                    private int pos;
                    private long vt;

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public String getVat() {
                        return vat;
                    }

                    public String getCpm() {
                        return cpm;
                    }

                    public int getPos() {
                        return pos;
                    }

                    public long getVt() {
                        return vt;
                    }
                }
            }
        }
    }
}
