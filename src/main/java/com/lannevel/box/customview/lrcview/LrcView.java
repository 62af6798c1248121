package com.lannevel.box.customview.lrcview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a song's lyrics and follows its playback: lyrics in LRC form ("[mm:ss.xx]line", a line
 * may carry several times) are parsed into timed lines, and while refreshing, the line whose time
 * the media player has reached is drawn highlighted in the middle of the view, with the lines
 * before and after it above and below. The blank line of the question (setNullPosition, counted
 * from 1) is drawn as underscores. Paused, the view keeps its current line; setFirst(true) puts it
 * back before the first line until the next refresh starts. A lucky song is highlighted in another
 * colour.
 */
public class LrcView extends View {

    private static final long REFRESH_MS = 100;
    private static final Pattern TIME = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    static class Line {
        final long timeMs;
        final String text;

        Line(long timeMs, String text) {
            this.timeMs = timeMs;
            this.text = text;
        }
    }

    private final List<Line> lines = new ArrayList<>();
    private int nullPosition;
    private boolean luckySong;
    private boolean paused;
    private boolean first;
    private boolean refreshing;
    private int currentLine = -1;
    private MediaPlayer player;

    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (!refreshing) {
                return;
            }
            if (!paused) {
                updateTime(currentPosition());
            }
            postDelayed(this, REFRESH_MS);
        }
    };

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LrcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        normalPaint.setTextSize(textSize);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setColor(Color.parseColor("#B3FFFFFF"));
        currentPaint.setTextSize(textSize * 1.15f);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setFakeBoldText(true);
        lineHeight = textSize * 2.2f;
        updateCurrentColor();
    }

    /**
     * Loads new lyrics; the view starts before the first line. playTime, the clip's length in
     * seconds, is not needed to follow the clip: the player reports its own position.
     */
    public void loadLrc(String lrc, int playTime) {
        lines.clear();
        lines.addAll(parse(lrc));
        currentLine = -1;
        invalidate();
    }

    public void setPlayer(MediaPlayer player) {
        this.player = player;
    }

    /**
     * Follows the player from now on, reading its position ten times a second.
     */
    public void startRefresh() {
        first = false;
        refreshing = true;
        removeCallbacks(refreshTask);
        post(refreshTask);
    }

    public void setPause(boolean pause) {
        this.paused = pause;
    }

    public void setFirst(boolean first) {
        this.first = first;
        if (first) {
            currentLine = -1;
            invalidate();
        }
    }

    public void setNullPosition(int position) {
        this.nullPosition = position;
        invalidate();
    }

    public void setIs_luck_song(int isLuckSong) {
        this.luckySong = isLuckSong == 1;
        updateCurrentColor();
        invalidate();
    }

    static List<Line> parse(String lrc) {
        List<Line> result = new ArrayList<>();
        if (TextUtils.isEmpty(lrc)) {
            return result;
        }
        for (String raw : lrc.split("\\r?\\n")) {
            Matcher m = TIME.matcher(raw);
            List<Long> times = new ArrayList<>();
            int textStart = 0;
            while (m.find() && m.start() == textStart) {
                long ms = Long.parseLong(m.group(1)) * 60000L + Long.parseLong(m.group(2)) * 1000L;
                String fraction = m.group(3);
                if (fraction != null) {
                    // ".5" is half a second, ".05" five hundredths, ".005" five thousandths
                    ms += Long.parseLong(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
                }
                times.add(ms);
                textStart = m.end();
            }
            String text = raw.substring(textStart).trim();
            for (long time : times) {
                result.add(new Line(time, text));
            }
        }
        Collections.sort(result, new Comparator<Line>() {
            @Override
            public int compare(Line a, Line b) {
                return a.timeMs < b.timeMs ? -1 : (a.timeMs == b.timeMs ? 0 : 1);
            }
        });
        return result;
    }

    /**
     * Moves the highlight to the last line whose time is not after positionMs.
     */
    void updateTime(long positionMs) {
        if (first) {
            return;
        }
        int index = -1;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).timeMs <= positionMs) {
                index = i;
            } else {
                break;
            }
        }
        if (index != currentLine) {
            currentLine = index;
            invalidate();
        }
    }

    int getCurrentLine() {
        return currentLine;
    }

    private long currentPosition() {
        if (player == null) {
            return -1;
        }
        try {
            return player.getCurrentPosition();
        } catch (IllegalStateException e) {
            // the player was stopped or released: keep the current line
            return currentLine >= 0 ? lines.get(currentLine).timeMs : -1;
        }
    }

    private void updateCurrentColor() {
        currentPaint.setColor(Color.parseColor(luckySong ? "#FF7B3A" : "#FFD504"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        refreshing = false;
        removeCallbacks(refreshTask);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lines.isEmpty()) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // before the first line, the first line waits just below the middle
        int anchor = Math.max(currentLine, 0);
        float anchorY = currentLine < 0 ? centerY + lineHeight : centerY;
        for (int i = 0; i < lines.size(); i++) {
            float y = anchorY + (i - anchor) * lineHeight;
            if (y < -lineHeight || y > getHeight() + lineHeight) {
                continue;
            }
            String text = lines.get(i).text;
            if (i == nullPosition - 1) {
                text = blank(text);
            }
            canvas.drawText(text, centerX, y, i == currentLine ? currentPaint : normalPaint);
        }
    }

    private static String blank(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.max(text.length(), 4); i++) {
            sb.append('_');
        }
        return sb.toString();
    }
}
