/*
 * The constructor wires the close button, the draw button and a dismiss hook, then locks drawing
 * behind a CountDownTimer when countdownMillis is positive. A tap on draw disables the button and
 * calls RewardRequestUtil.getLuckyDrawData for this level. A result spins the wheel to the won
 * sector; when the spin ends, the prize text shows and the button is hidden, so one dialog gives
 * one draw. A failure re-enables the button and toasts the server's message.
 */
package app.lyrics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;

/**
 * The lucky-wheel withdraw draw of the "my" page. Until countdownMillis has run out the draw
 * button is locked and the time left shows; a draw asks the server for the prize of this level
 * (RewardRequestUtil.getLuckyDrawData), turns the wheel to it and shows what was won.
 */
public class LotteryDialog extends Dialog {
    /** The wheel has this many equal prize sectors; rotary_index counts them clockwise. */
    static final int SECTORS = 8;

    private final int level;
    private final ImageView wheel;
    private final TextView countdownView;
    private final TextView resultView;
    private final TextView drawButton;
    /**
     * Stays null unless a positive countdown starts, which is why the dismiss hook checks it.
     */
    private CountDownTimer timer;

    public LotteryDialog(Context context, boolean cancelable, long countdownMillis, int level,
                         final DialogInterface.OnDismissListener listener) {
        super(context, R.style.BaseDialog);
        this.level = level;
        setContentView(R.layout.dialog_lottery_draw);
        setCancelable(cancelable);
        // Touches outside never close the dialog; when cancelable is true, only the back key does.
        setCanceledOnTouchOutside(false);
        wheel = findViewById(R.id.img_wheel);
        countdownView = findViewById(R.id.tv_countdown);
        resultView = findViewById(R.id.tv_result);
        drawButton = findViewById(R.id.btn_draw);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                draw();
            }
        });
        // The timer is cancelled first so its ticks stop updating views of a dismissed dialog; the
        // caller's listener, which may be null, runs afterwards.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (timer != null) {
                    timer.cancel();
                }
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
            }
        });
        if (countdownMillis > 0) {
            startCountdown(countdownMillis);
        }
    }

    private void startCountdown(long millis) {
        drawButton.setEnabled(false);
        countdownView.setVisibility(View.VISIBLE);
        // The label is set before the timer starts so it is filled at once; millis / 1000
        // truncates, so 90500 ms shows as 90 seconds.
        countdownView.setText(TimeFormatUtils.formatDuration(millis / 1000) + "后可抽奖");
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownView.setText(TimeFormatUtils.formatDuration(millisUntilFinished / 1000) + "后可抽奖");
            }

            @Override
            public void onFinish() {
                // Drawing unlocks only after the full countdown has run; cancelling the timer on
                // dismiss skips this.
                countdownView.setVisibility(View.GONE);
                drawButton.setEnabled(true);
            }
        };
        timer.start();
    }

    private void draw() {
        // The button is disabled before the request so repeated taps cannot send a second draw
        // while one is pending.
        drawButton.setEnabled(false);
        RewardRequestUtil.getLuckyDrawData(level, new RewardRequestUtil.LuckyDrawCallback() {
            @Override
            public void onResult(int rotaryIndex, int nextLevel, String txType, String reward) {
                // A txType of "coin" reads as coins; any other value reads as yuan.
                final String text = "恭喜获得" + reward + ("coin".equals(txType) ? "金币" : "元");
                // The wheel turns three full turns plus rotaryIndex sectors of 360 / SECTORS = 45
                // degrees each, always starting from 0. For example, index 2 gives 1080 + 90 =
                // 1170 degrees, so the wheel stops 90 degrees clockwise of where it started.
                ObjectAnimator spin = ObjectAnimator.ofFloat(wheel, "rotation", 0f, 3 * 360f + rotaryIndex * 360f / SECTORS);
                spin.setDuration(1500);
                spin.setInterpolator(new DecelerateInterpolator());
                spin.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        resultView.setText(text);
                        resultView.setVisibility(View.VISIBLE);
                        drawButton.setVisibility(View.GONE);
                    }
                });
                spin.start();
                // This runs as soon as the result arrives, not when the spin ends.
                AccountManager.getInstance().refreshUserInfo();
            }

            @Override
            public void onFail(String message) {
                drawButton.setEnabled(true);
                ToastUtils.show(BaseApplication.getContext(), message, Toast.LENGTH_SHORT);
            }
        });
    }
}
