/*
 * Draws a liquid fill inside a circle: two copies of one sine profile, scrolled at different
 * speeds, are painted as vertical lines from a level line down to the bottom. The level comes from
 * progress over maxProgress, and setProgress only sets a target that onDraw approaches step by
 * step. onSizeChanged builds the wave buffers and the clip circle from the smaller side, and
 * onDraw keeps requesting redraws so the waves keep moving.
 */
package com.zenvatec.lyrics.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.lannevel.box.R;

public class WaveProgressView extends View {
    private int maxProgress;                  // 进度最大值
    /**
     * progress is the level drawn now; targetProgress, set below, is where setProgress asked it to
     * go, capped at maxProgress.
     */
    private int progress = 0;                    // 进度
    private int targetProgress;
    private int waveColor;                    // 波浪颜色

    private int waveHeight;                   // 控件高度
    private float waveAmplitude;              // 波浪振幅

    private int waveSize;                     // 波浪长度
    private float[] wave1;                     // 波浪数据位移
    private float[] wave2;
    private float[] baseWave;

    private int speed1;
    private int speed2;
    /**
     * Start indices of each wave copy within baseWave; shiftWaves needs each one between 0 and the
     * array length.
     */
    private int offset1;
    private int offset2;

    private Paint paint;                      // 绘制波浪 画笔
    private DrawFilter drawFilter;
    private Path clipPath;                    // 裁剪圆形区域
    protected Context context;

    public WaveProgressView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public WaveProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public WaveProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        // Styleable indices as read here: 0 max, 1 progress, 2 color, 3 amplitude. The setProgress
        // call below then sets waveAmplitude to 15 or 5.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WaveProgressView);
        waveColor = array.getColor(2, 0xc8ffa709);
        maxProgress = array.getInt(0, 100);
        waveAmplitude = array.getDimension(3, 15f);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(waveColor);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        int progress = array.getInt(1, 0);
        // baseWave is still null at this point, so only targetProgress and the amplitude are set;
        // the wave itself is built in onSizeChanged.
        setProgress(progress);


        clipPath = new Path();

        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        // wrap_content模式 设置默认大小
        if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST)//如果宽高都为wrap_content
        {
            int defaultSize = dpToPx(context, 150);
            setMeasuredDimension(defaultSize, defaultSize);
        }
        else if (widthSpecMode == MeasureSpec.AT_MOST)
        {
            // With only the width as wrap_content, the view is 150 dp wide and takes the offered
            // height.
            int defaultwidth = dpToPx(context, 150);
            setMeasuredDimension(defaultwidth, MeasureSpec.getSize(heightMeasureSpec));
        }
        else if (heightSpecMode == MeasureSpec.AT_MOST)
        {
            // With only the height as wrap_content, the view is a square whose side equals the
            // offered width.
            int defaultheight = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(defaultheight, defaultheight);
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Buffers and the clip circle use the smaller side, so on a 300x400 view the wave and the
        // circle fill the top 300x300 square.
        if (w < h) {
            waveHeight = w;
            waveSize = w;
        }
        else {
            waveHeight = h;
            waveSize = h;
        }

        baseWave = new float[waveSize];
        wave1 = new float[waveSize];
        wave2 = new float[waveSize];

        // One sine period spans the buffer: with size 300 and amplitude 15, index 75 gives 0 and
        // index 225 gives -30, so values stay between -2A and 0.
        float PI = (float) (Math.PI * 2 / waveSize);
        for (int i = 0; i < waveSize; i++) {
            baseWave[i] = (float) (waveAmplitude * Math.sin(PI * i) - waveAmplitude);
        }

        clipPath.reset();
        clipPath.addCircle(waveSize / 2f, waveHeight / 2f, waveSize / 2f, Path.Direction.CW);

        // 波浪滑动位移
        speed1 = dpToPx(context, 5) * waveSize / dpToPx(context, 330);
        speed2 = dpToPx(context, 3) * waveSize / dpToPx(context, 330);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 设置画布为抗锯齿
        canvas.setDrawFilter(drawFilter);


        // 保存当前画布的状态，切割区域后再恢复
        canvas.save();

        // 切割画布，最终绘制的波浪将是圆形波浪
        canvas.clipPath(clipPath);

        shiftWaves();

        // Progress 50 of 100 on a 300 px view puts the line at y = 150; since wave values are at
        // most 0, each column starts between the line and 2A below it.
        float currentY = waveHeight - (float) progress / maxProgress * waveHeight;
        for (int i = 0; i < waveSize; i++) {
            canvas.drawLine((float) i, currentY - wave1[i], (float) i, waveHeight, paint);
            canvas.drawLine((float) i, currentY - wave2[i], (float) i, waveHeight, paint);
        }

        canvas.restore();

        // Offsets advance after drawing and reset to 0, rather than wrapping, once they pass the
        // size, so shiftWaves never sees an out-of-range offset.
        offset1 += speed1;
        offset2 += speed2;

        if (offset1 >= waveSize) {
            offset1 = 0;
        }
        if (offset2 > waveSize) {
            offset2 = 0;
        }

        // 继续波浪动画
        if (waveAmplitude > 0f) {
            // Any positive amplitude keeps requesting frames, and setProgress always sets 15 or 5.
            postInvalidate();
        }

        // 进度逐步靠近目标进度
        if (Math.abs(targetProgress - progress) > 10) {
            // Gaps over 10 close by one unit per frame and the rest closes in one jump: from 0
            // toward 40, progress climbs to 30 and then snaps to 40.
            if (targetProgress > progress) {
                progress++;
            }
            else {
                progress--;
            }
            postInvalidateDelayed(50);
        }
        else {
            progress = targetProgress;
            postInvalidate();
        }

    }

    private void shiftWaves() {
        // Rotates baseWave left by the offset: with length 300 and offset 20, wave1[0..279] gets
        // baseWave[20..299] and wave1[280..299] gets baseWave[0..19].
        int firstPartOffset = baseWave.length - offset1;
        System.arraycopy(baseWave, offset1, wave1, 0, firstPartOffset);
        System.arraycopy(baseWave, 0, wave1, firstPartOffset, offset1);

        int secondPartOffset = baseWave.length - offset2;
        System.arraycopy(baseWave, offset2, wave2, 0, secondPartOffset);
        System.arraycopy(baseWave, 0, wave2, secondPartOffset, offset2);
    }

    private int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public int getMax() {
        return maxProgress;
    }

    public void setMax(int max) {
        this.maxProgress = max;
        invalidate();
    }

    /**
     * Returns the level drawn now, which can lag behind a recent setProgress target while it
     * animates.
     */
    public int getProgress() {
        return progress;
    }

    @SuppressLint("DefaultLocale")
    public void setProgress(int progress) {
        this.targetProgress = progress;
        waveAmplitude=15f;
        if (progress >= maxProgress) {
            this.targetProgress = maxProgress;
            waveAmplitude=5f;

        }

        if (baseWave != null) {
            float PI = (float) (Math.PI * 2 / waveSize);
            for (int i = 0; i < waveSize; i++) {
                baseWave[i] = (float) (waveAmplitude * Math.sin(PI * i) - waveAmplitude);
            }
        }

        invalidate();
    }

    public int getWaveColor() {
        return waveColor;
    }

    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
        // The one paint draws both waves, so both change color together.
        paint.setColor(waveColor);
        invalidate();
    }

}
