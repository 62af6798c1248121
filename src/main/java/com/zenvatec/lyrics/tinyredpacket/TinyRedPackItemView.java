package com.zenvatec.lyrics.tinyredpacket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatec.lyrics.R;

import app.lyrics.TimeFormatUtils;

/**
 * One tiny red packet of the red-packet popup: the time left until it opens, or the open text once
 * that time has passed.
 */
public class TinyRedPackItemView extends LinearLayout {

    private TextView timeText;

    public TinyRedPackItemView(Context context) {
        this(context, null);
    }

    public TinyRedPackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tiny_red_pack_item, this);
        timeText = findViewById(R.id.tv_time);
    }

    public void setRedPack(TinyRedPack redPack) {
        if (redPack.getNeed_time() > 0) {
            timeText.setText(formatCountdown(redPack.getNeed_time()));
        } else {
            timeText.setText(R.string.red_packets_state_finished);
        }
    }

    /**
     * Seconds left as a clock, 75 gives "00:01:15".
     */
    public static String formatCountdown(int seconds) {
        return TimeFormatUtils.formatCountdown(seconds);
    }
}
