package com.lannevel.adx.sdk.ad.widget;

/**
 * A count-down with a tick every interval, run on the thread that starts it (the platform's
 * timer).
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
