/*
 * Stand-in for the Kuaishou (KS) ad SDK's internal ad data, with the public fields the app reads;
 * stand-in ads carry none of it.
 */
package com.kwad.sdk.core.response.model;

import java.util.List;

public class AdInfo {
    public AdBaseInfo adBaseInfo;
    public AdConversionInfo adConversionInfo;
    public AdMaterialInfo adMaterialInfo;

    public static class AdBaseInfo {
        public int adOperationType;
        public String adDescription;
        public String appPackageName;
        public String appName;
        public String appCategory;
    }

    public static class AdConversionInfo {
        public String appDownloadUrl;
        public String deeplinkUrl;
    }

    public static class AdMaterialInfo {
        public List<MaterialFeature> materialFeatureList;

        public static class MaterialFeature {
            public String coverUrl;
            public String materialUrl;
            /** Seconds. */
            public long videoDuration;
        }
    }
}
