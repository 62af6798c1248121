package com.zenvatec.lyrics.lottery;

/**
 * The lottery wheel's listeners: the tap on the centre card that asks for a draw, and the end of
 * the spin on the prize.
 */
public class LotteryDialogView {

    public interface OnLuckyClickListener {
        void onLuckyClick(boolean lucky);
    }

    public interface OnLotteryFinishCallback {
        void onLotteryFinish();
    }
}
