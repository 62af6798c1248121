/* Stand-in for the Pangle (TT) ad SDK's ad image: stand-in ads carry no images. */
package com.bytedance.sdk.openadsdk;

public class TTImage {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
