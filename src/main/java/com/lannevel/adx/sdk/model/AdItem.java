/*
 * Models the ADX's bid answer as classes that Gson reads. A Bid has tracking and click fields and
 * an optional native creative, whose assets carry text, video and image URLs. Every nested type is
 * Serializable as well, which Java serialization of a whole Bid needs.
 */
package com.lannevel.adx.sdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * The ADX's answer for a slot: its bids. A bid is either an ad of the ADX's own (admnative holds
 * its creative) or a placeholder whose adSystem names the SDK to ask instead ("__sdk__tt" ...).
 */
public class AdItem implements Serializable {

    public static class Bid implements Serializable {
        /**
         * AdxManager.nextBid overwrites this with a random UUID on each copy it hands out, and
         * AdxHelper keys stored reward ads by that uuid.
         */
        private String uuid;
        /**
         * AdUtils.isSdkAd treats a value that starts with "__sdk__" or equals "priority_ad" as a
         * placeholder.
         */
        private String adSystem;
        private String extraInfo;
        private int cpm;
        /**
         * Passed as is to the reward listener's onAdClick.
         */
        private int action;
        private int orientation;
        private String link;
        /**
         * Null for a bid without a creative; AdUtils.isVaild requires it, with a non-empty asset
         * list.
         */
        private Admnative admnative;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getAdSystem() {
            return adSystem;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public int getCpm() {
            return cpm;
        }

        public int getAction() {
            return action;
        }

        public int getOrientation() {
            return orientation;
        }

        /**
         * The page a click opens.
         */
        public String getLink() {
            // AdUtils.adClick opens this link with ACTION_VIEW; an empty link only reports the
            // click.
            return link;
        }

        public Admnative getAdmnative() {
            return admnative;
        }

        public static class Admnative implements Serializable {
            private long adId;
            private List<Assets> assets;

            public long getAdId() {
                return adId;
            }

            public List<Assets> getAssets() {
                return assets;
            }

            public static class Assets implements Serializable {
                private String title;
                private String data;
                private String logoUrl;
                /**
                 * The video that AdxHelper plays in the reward dialog.
                 */
                private String videoUrl;
                /**
                 * In seconds; AdxHelper multiplies it by 1000 for the reward count-down and uses
                 * 15 s when it is not positive.
                 */
                private double duration;
                private int picLocOpt;
                private int creativeType;
                private Img img;
                private Img img2;
                private Img img3;
                private Img img4;

                public String getTitle() {
                    return title;
                }

                public String getData() {
                    return data;
                }

                public String getLogoUrl() {
                    return logoUrl;
                }

                public String getVideoUrl() {
                    return videoUrl;
                }

                public double getDuration() {
                    return duration;
                }

                public int getPicLocOpt() {
                    return picLocOpt;
                }

                public int getCreativeType() {
                    return creativeType;
                }

                public Img getImg() {
                    return img;
                }

                public Img getImg2() {
                    return img2;
                }

                public Img getImg3() {
                    return img3;
                }

                public Img getImg4() {
                    return img4;
                }

                public static class Img implements Serializable {
                    private String url;

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }
    }
}
