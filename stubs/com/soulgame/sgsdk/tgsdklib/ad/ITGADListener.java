/* Stand-in for the Yomob (TGSDK) ad SDK's ad event listener. */
package com.soulgame.sgsdk.tgsdklib.ad;

public interface ITGADListener {
    void onShowSuccess(String scene, String network);

    void onShowFailed(String scene, String network, String error);

    void onADClick(String scene, String network);

    void onADClose(String scene, String network, boolean couldReward);
}
