/* Stand-in for the Pangle (TT) ad SDK's constants: the interaction types of an ad. */
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    /** Stand-in ads open a landing page when clicked. */
    int INTERACTION_TYPE_LANDING_PAGE = 3;
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
