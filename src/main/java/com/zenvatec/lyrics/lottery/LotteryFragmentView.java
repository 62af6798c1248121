/*
 * Draws a three-by-three grid of prize cards with a lottery button in the centre, and runs a
 * highlight that steps around the eight outer cards until it lands on a chosen prize. Each onDraw
 * rebuilds the resource arrays and paints all nine cards. While a round runs, it also advances a
 * step counter and schedules the next frame 100 ms later. startLottery sets the step target from
 * luckNum, so luckNum must be set first; when the counter reaches the target,
 * FinishLotteryRunnable waits and then reports through lotteryFinishCallback. Taps on the centre
 * card are found through bounds recorded on the first draw and go to luckyClickListener;
 * stopLottery clears resultShown so a later round can animate again.
 */
package com.zenvatec.lyrics.lottery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Toast;

import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.answer.entity.FragmentPhoneEntry;

import app.lyrics.DensityUtils;
import app.lyrics.ToastUtils;
import com.lannevel.box.BaseApplication;
import app.lyrics.Logger;

import java.util.ArrayList;
import java.util.List;

public class LotteryFragmentView extends View {

	private Context context;
	private int screenWidth;
	private int screenHeight;
	private int viewWidth;// 内容宽
	private int viewHeight;// 内容高
	private int cardWidth;// 卡片宽
	private int[] cardBackgroundResIds;// 卡片背景资源id
	private int[] cardImageResIds;// 卡片图片资源id
	/**
	 * Hit rectangles stored as ((left, right), (top, bottom)). They are added on the first draw
	 * only and in card order, so a list position equals a card index.
	 */
	private ArrayList<Pair<Pair<Integer,Integer>, Pair<Integer,Integer>>> cardBounds;//卡片rect
	private final static int CARD_COUNT = 9;// 卡片数量
	private Paint paint;
	private int cardMarginX;// 卡片X轴边距
	private int cardBlankHorizontal;// 卡片之间的空隙（水平）
	private int cardBlankVertical;// 卡片之间的空隙（垂直）
	private final static int LOOP_ROUND = 3;// 循环圈数
	private int loopCount = LOOP_ROUND;
	/**
	 * Set after the first full pass so that later frames do not append to cardBounds again.
	 */
	private boolean drawn = false;
	private float textSize;
	private int innerCardTextColor;
	private Rect textBounds = new Rect();
	private boolean innerCardAnimating = false;
	private boolean innerAnimationEnded = false;
	/**
	 * Steps the highlight has taken in the current round; its value modulo 9 picks the lit card in
	 * isCardHighlighted.
	 */
	private int innerCardInvalidateCount;
	private List<FragmentPhoneEntry.DataBean.LuckyInfoListBean> luckyInfoList = new ArrayList<FragmentPhoneEntry.DataBean.LuckyInfoListBean>();
	/**
	 * Step count at which the highlight stops: three full laps of nine steps plus luckNum. Zero
	 * also means no round is pending, which lets a centre tap reach the listener.
	 */
	private int lotteryInvalidateTimes;
	private int luckNum; // 中奖号码
	private float bottomTextSize;// 底部文字大小
	private int bottomItemOnColor;
	private int outerCircleColor; //外圈颜色
	private int innerCardText2Color;
	private LotteryDialogView.OnLuckyClickListener luckyClickListener;
	/**
	 * Latches after the first accepted centre tap, so repeat taps show a wait toast instead; it is
	 * cleared by resetLotteryState or when the result is shown.
	 */
	private boolean luckyClicked;
	private boolean lotteryStarted;
	private Paint outerCirclePaint;
	private int lotteryCount;
	/**
	 * Once true, onDraw stops stepping the highlight; only stopLottery clears it.
	 */
	private boolean resultShown;
	/**
	 * Static, so a change made by one instance's constructor also applies to every instance
	 * created afterwards in the process.
	 */
	private static float scaleFactor = 0.8f;
	/**
	 * When true, centre taps do not start a draw.
	 */
	private boolean drawEnabled;

	public LotteryFragmentView(Context context) {
		this(context, null);
	}

	public LotteryFragmentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LotteryFragmentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		int densityDpi = getResources().getDisplayMetrics().densityDpi;
		Logger.log("cyh", ">>>densityDpi " + densityDpi);
		// Runs before initView because viewWidth is derived from scaleFactor.
		if(densityDpi == 480 || densityDpi == 320){ //密度为480或320时，缩放倍率从0.8改为0.9
			scaleFactor = 0.9f;
		}
		initView(context);
	}

	/**
	 * Items are read by card index in drawCard, so a non-empty list needs at least nine entries.
	 */
	public void setLuckConfs(List<FragmentPhoneEntry.DataBean.LuckyInfoListBean> luckyInfoListBeens){ //设置卡片显示的奖品信息，空列表不覆盖原有内容
		if(luckyInfoListBeens != null && luckyInfoListBeens.size() > 0){
			luckyInfoList.clear();
			luckyInfoList.addAll(luckyInfoListBeens);
		}
	}

	public void setOnLuckyClickLinster(LotteryDialogView.OnLuckyClickListener clickLinster){
		luckyClickListener = clickLinster;
	}

	private void initView(Context context) {
		this.context = context;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;
		// On a 1080 x 1920 screen with the 0.8 factor this gives 864, and viewHeight below becomes
		// 993.
		viewWidth = (int) ((screenWidth<screenHeight ? screenWidth : screenHeight)*scaleFactor); //取屏幕宽高中的最小值
		viewHeight = (int) (viewWidth * 1.15); // 内容视图比例细微调节
		textSize = context.getResources().getDimension(R.dimen.lotteryview_inner_card_text_size_3);
		bottomTextSize = context.getResources().getDimension(R.dimen.lotteryview_inner_card_text_bottom_size);
		cardBlankHorizontal = (int) context.getResources().getDimension(R.dimen.lotteryview_inner_card_blank_3);
		cardBlankVertical = (int) context.getResources().getDimension(R.dimen.lotteryview_inner_card_blank_4);
		// Centres three tiles the width of the fragment_phone_bg bitmap plus the two gaps between
		// them. For example, 864 wide with 250-pixel tiles and 20-pixel gaps gives (864 - 750 -
		// 40) / 2 = 37. drawCard reuses the same margin as its top offset.
		cardMarginX =   (viewWidth -BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.fragment_phone_bg).getWidth() *3-cardBlankHorizontal*2)/2;
		cardWidth = (viewWidth - getPaddingLeft() - getPaddingRight() - cardMarginX * 2 - cardBlankHorizontal * 4) / 3; //卡片宽
		Logger.log("LotteryView",cardMarginX+"    "+getPaddingRight()+"   "+getPaddingLeft());
		Logger.log("LotteryView",screenWidth+"   "+BitmapFactory.decodeResource(getContext().getResources(),R.drawable.fragment_draw_bg2).getWidth()+"   "+cardBlankHorizontal+"  "+DensityUtils.dip2px(context,40));
		innerCardTextColor = context.getResources().getColor(R.color.inner_card_text_color);
		bottomItemOnColor = context.getResources().getColor(R.color.bottom_view_item_on);
		innerCardText2Color = context.getResources().getColor(R.color.inner_card_text2_color);
		outerCircleColor = context.getResources().getColor(R.color.outer_circle_bg_color);
		outerCirclePaint = new Paint();
		outerCirclePaint.setColor(outerCircleColor);
		outerCirclePaint.setAntiAlias(true);
		outerCirclePaint.setStrokeWidth(cardMarginX);
		outerCirclePaint.setStyle(Paint.Style.FILL);// 设置填充样式
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);// 设置填充样式
		cardBounds = new ArrayList<Pair<Pair<Integer,Integer>, Pair<Integer,Integer>>>();
	}

	/**
	 * Called from every onDraw so both arrays exist before drawCard reads them; slot 4 is the
	 * centre button and has its own background.
	 */
	private void initResIds(){
		Log.d("LotteryView", "initResId: " + getDrawEnabled());
		if(getDrawEnabled()){
			cardBackgroundResIds = new int[]{R.drawable.fragment_draw_bg2, R.drawable.fragment_draw_bg2, R.drawable.fragment_draw_bg2,
					R.drawable.fragment_draw_bg2, R.drawable.lottery_bg_null, R.drawable.fragment_draw_bg2, R.drawable.fragment_draw_bg2,
					R.drawable.fragment_draw_bg2, R.drawable.fragment_draw_bg2};
		}else{
			cardBackgroundResIds = new int[]{R.drawable.fragment_draw_bg2, R.drawable.fragment_draw_bg2, R.drawable.fragment_draw_bg2,
					R.drawable.fragment_draw_bg2, R.drawable.lottery_bg_null, R.drawable.fragment_draw_bg2, R.drawable.fragment_draw_bg2,
					R.drawable.fragment_draw_bg2, R.drawable.fragment_draw_bg2};
		}
		cardImageResIds = new int[]{R.drawable.fragment_phone_bg, R.drawable.fragment_red_bg, R.drawable.fragment_phone_bg,
				R.drawable.fragment_phone3_bg, R.drawable.fragment_lottery_btn, R.drawable.fragment_red_bg,
				R.drawable.fragment_phone2_bg, R.drawable.fragment_red_bg, R.drawable.fragment_phone_bg};
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always reports the size fixed in initView.
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		initResIds();

		drawCards(canvas);

		// After the finish countdown sets resultShown, frames still repaint but no longer advance
		// the highlight.
		if (!resultShown) {
			loopInnerCardAnimation();
		}
	}

	private void drawCards(Canvas canvas) {
		for (int i = 0; i < CARD_COUNT; i++) {
			drawCard(canvas, 0, 0, 0, 0, i);
		}
		drawn  = true;
	}

	/**
	 * The column is cardIndex % 3 and the row is cardIndex / 3. Each card is placed from its own
	 * image size, so the l, t, r and b passed in are overwritten.
	 */
	private void drawCard(Canvas canvas, int l, int t, int r, int b, int cardIndex) { // l t r b 在方法内计算，调用时传0
		boolean intLoopCardRoundHit = isCardHighlighted(cardIndex);
		int leftAdd = cardIndex % 3;
		Bitmap bitmap = null;

		if (cardImageResIds != null
				&& cardImageResIds[cardIndex] != 0) {
			// 获取图片
			Bitmap bitmapBgOn = null;
			Bitmap bitmapBg = null;
			// A lit card draws its image under the highlight frame instead of over its normal
			// background.
			if(innerCardAnimating && intLoopCardRoundHit){
				bitmapBgOn = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.frament_draw_bg1);
				bitmap = BitmapFactory.decodeResource(getContext().getResources(),cardImageResIds[cardIndex]);
				// Scaling to the bitmap's own width and height gives a 1:1 copy.
				bitmapBgOn = scaleBitmap(bitmapBgOn, bitmapBgOn.getWidth(), bitmapBgOn.getHeight());
			}else{
				bitmap = BitmapFactory.decodeResource(getContext().getResources(),cardImageResIds[cardIndex]);
				bitmapBg = BitmapFactory.decodeResource(getContext().getResources(),cardBackgroundResIds[cardIndex]);
			}
			int bitmapHeight = bitmap.getHeight();
			// The centre card adds no horizontal gap and moves 4 dp left, so with column 1 it sits
			// at margin + width - 4 dp. Other cards add the gap per column: card 5, for example,
			// is at margin + 2 * (width + gap) across and margin + height + 2 * vertical gap down.
			if(cardIndex == 4){
				l = cardMarginX  + bitmap.getWidth()*leftAdd-DensityUtils.dip2px(context,4);
				t = cardMarginX  + bitmapHeight * (cardIndex / 3) + cardBlankVertical * (cardIndex / 3 + 1) + getPaddingTop();
			}else{
				l = cardMarginX  + bitmap.getWidth()*leftAdd+cardBlankHorizontal*leftAdd;
				t =  cardMarginX  + bitmapHeight * (cardIndex / 3) + cardBlankVertical * (cardIndex / 3 + 1) + getPaddingTop();
			}
			r = l + bitmap.getWidth();
			b = t + bitmap.getHeight();
			// 中间按钮未高亮时向左偏移绘制
			int drawLeft;
			// When not lit, the centre card is drawn a further 3 dp left, while its recorded hit
			// bounds keep the unshifted position.
			if((innerCardAnimating && intLoopCardRoundHit) || (cardIndex != 4)){
				drawLeft = l;
			}else{
				drawLeft = l-DensityUtils.dip2px(context,3);
			}
			Logger.log("LotteryView",(drawLeft)+"   "+(t));
			if(!drawn){
				cardBounds.add(new Pair<Pair<Integer,Integer>, Pair<Integer,Integer>>(
								new Pair<Integer, Integer>(l, r),new Pair<Integer, Integer>(t, b)));
			}
			if(innerCardAnimating && intLoopCardRoundHit){
				canvas.drawBitmap(bitmap, drawLeft, t, paint);
				if(bitmapBgOn != null){
					// The frame is offset 3 dp up and left so it surrounds the image.
					canvas.drawBitmap(bitmapBgOn, drawLeft-DensityUtils.dip2px(context,3), t-DensityUtils.dip2px(context,3), paint);
				}
			}else{
				canvas.drawBitmap(bitmapBg, drawLeft, t, paint);
				canvas.drawBitmap(bitmap, drawLeft, t, paint);
			}
		}

		// Labels reuse bitmap and the l and t computed in the block above.
		if(luckyInfoList.size() > 0){
			if(cardIndex != 4){
				paint.setColor(innerCardText2Color);
				paint.setFakeBoldText(true);
				paint.setTextSize(textSize);
				// Centres the label horizontally and puts its baseline one text height above the
				// card's bottom edge.
				l = l + (bitmap.getWidth() - measureTextWidth(luckyInfoList.get(cardIndex).getLabel(),paint)) / 2;
				t = t + bitmap.getHeight() - measureTextHeight(luckyInfoList.get(cardIndex).getLabel(),paint);
				Logger.log("LotteryView", l + "  " + t + "  text  " + cardIndex + "    -----" + luckyInfoList.get(cardIndex).getLabel());
				canvas.drawText(luckyInfoList.get(cardIndex).getLabel(), l, t, paint);
			}else{
				paint.setColor(innerCardText2Color);
				paint.setFakeBoldText(true);
				paint.setTextSize(textSize);
				l = l + (bitmap.getWidth() - measureTextWidth(luckyInfoList.get(cardIndex).getLabel(),paint)) / 2;
				l = l-DensityUtils.dip2px(context,3);
				// The centre label's baseline sits at 70% of the card height, shifted 3 dp left to
				// match the button. It is painted in a fixed cream colour that replaces the colour
				// set just before.
				t = (int) (t + bitmap.getHeight()*0.7);
				paint.setColor(Color.rgb(255, 243, 202));
				Logger.log("LotteryView", l + " text " + t);
				canvas.drawText(luckyInfoList.get(cardIndex).getLabel(), l, t, paint);
			}
		}

	}

	/**
	 * Returns a new filtered bitmap resized by the ratio of the requested size to the source size.
	 */
	public Bitmap scaleBitmap(Bitmap pic, double newWidth, double newHeight) {
		// 获取这个图片的宽和高
		float width = pic.getWidth();
		float height = pic.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 缩放图片动作
		float sx = (float) newWidth / width;
		float sy = (float) newHeight / height;
		matrix.postScale(sx, sy);
		Bitmap bitmap = Bitmap.createBitmap(pic, 0, 0,
				(int) width, (int) height, matrix, true);
		return bitmap;
	}

	// 卡片是否高亮
	private boolean isCardHighlighted(int cardIndex) {
		// Maps the step modulo 9 to the outer ring, clockwise from the top left. Steps 0, 1 and 2
		// light the top row, then 3 lights card 5, 4 lights 8, 5 lights 7, 6 lights 6 and 7 lights
		// 3; step 8 lights no card. For example, step 30 gives 30 % 9 = 3, which lights card 5.
		int row = innerCardInvalidateCount % 9;
		if ((row == 0 && cardIndex == 0) || (row == 1 && cardIndex == 1)
				|| (row == 2 && cardIndex == 2) || (row == 6 && cardIndex == 6)
				|| (row == 3 && cardIndex == 5) || (row == 4 && cardIndex == 8)
				|| (row == 5 && cardIndex == 7) || (row == 7 && cardIndex == 3)) {
			return true;
		} else {
			return false;
		}
	}

	// 中奖动画
	private void loopInnerCardAnimation() {

		// Does nothing unless a round is running. It also skips frames drawn after the target is
		// reached, so the counter stays on the winning card.
		if (!innerCardAnimating || innerAnimationEnded) {
			return;
		}

		// 循环结束
		if (innerCardInvalidateCount == lotteryInvalidateTimes) {
			innerAnimationEnded = true;
			postInvalidate();
			// The extra redraw shows the final card; finishing is deferred by 300 ms.
			postDelayed(new FinishLotteryRunnable(lotteryInvalidateTimes), 300);
			return;
		}
		Log.d("LotteryView", "loopInnerRoundCardAnimation: mInvalidateInnerCardCount" + innerCardInvalidateCount);
		Log.d("LotteryView", "loopInnerRoundCardAnimation: mLotteryInvalidateTimes" + lotteryInvalidateTimes);
		// Each frame advances one step and requests the next frame 100 ms later, which comes back
		// into this method through onDraw.
		innerCardInvalidateCount++;
		postInvalidateDelayed(100);
	}

	public boolean getDrawEnabled() {
		return drawEnabled;
	}

	public void setDraw(boolean drawEnabled){
		this.drawEnabled = drawEnabled;
	}

	@Override
	protected void onSizeChanged(int w,int h,int oldw,int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
	}

	//按下及最近一次移动时的触摸位置
	private float downRawX, downRawY, lastRawX, lastRawY;
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int clickX = (int) event.getX();
		int clickY = (int) event.getY();

		int action = event.getAction();
		Log.d("LotteryView", "onTouchEvent: action" + action);
		// Outside every card this returns 0, the same as card 0; only index 4 matters below.
		int clickPosition = getCardIndexAt(clickX, clickY);


		switch (action) {
			case MotionEvent.ACTION_DOWN:
				//记录按下时的触摸位置
				if(clickPosition == 4){
					// Only a press that starts on the centre card sets the down position.
					lastRawX = downRawX = event.getRawX();
					lastRawY = downRawY = event.getRawY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				lastRawX = event.getRawX();
				lastRawY = event.getRawY();
				break;
			case MotionEvent.ACTION_UP:	//手指离开屏幕那一刻
				// Treats the gesture as a tap only if the finger stayed within the system touch
				// slop and lifted over the centre card.
				if (Math.abs(downRawX - lastRawX) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()
						&& Math.abs(downRawY - lastRawY) <= ViewConfiguration.get(getContext()).getScaledTouchSlop() && clickPosition == 4){
					if((!luckyClicked && !getDrawEnabled())) {//未点击过且未处于绘制状态时才触发抽奖点击
						luckyClicked = true;
						// The listener gets the tap only when a round was started or none is
						// pending; luckyClicked is latched in either case.
						if(lotteryStarted || lotteryInvalidateTimes == 0){
							if(null != luckyClickListener){
								luckyClickListener.onLuckyClick(true);
							}
						}
					}else{
						if(luckyClicked){
							ToastUtils.showCentered(BaseApplication.getContext(),"正在开奖，请稍后～",Toast.LENGTH_LONG);
						}
					}
					Log.d("LotteryView", "onTouchEvent: " + lotteryInvalidateTimes);
					Log.d("LotteryView", "onTouchEvent:getmLuckNum " + getmLuckNum());
				}
				break;
			default:
				break;
		}
		//如果返回false的话，后续事件到来就不会再继续进行处理。
		return true;
	}

	public void startLottery() {
		// 抽动圈数
		lotteryInvalidateTimes = loopCount * 9 +  getmLuckNum();
		lotteryStarted = true;
		innerCardAnimating = true;
		// Triggers the first onDraw, which starts the chain of steps.
		invalidate();
	}

	public void stopLottery() {
		innerCardAnimating = false;
		innerCardInvalidateCount = 0;
		lotteryStarted = false;
		// Clearing resultShown lets the next draw resume stepping.
		resultShown = false;
		invalidate();
	}

	public void resetLotteryState() {
		luckyClicked = false;
		// A zero target lets the next centre tap reach the listener even before startLottery.
		lotteryInvalidateTimes = 0;
	}

	public void setLotteryCount(int count){
		this.lotteryCount = count;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// With innerCardAnimating false, any frame still posted returns early in
		// loopInnerCardAnimation.
		innerCardAnimating = false;
		innerCardInvalidateCount = 0;
		lotteryStarted = false;
	}

	/**
	 * Checks cards in index order using strict bounds, so a point on an edge or in a gap falls
	 * through to the default 0. Before the first draw the list is empty and the result is also 0.
	 */
	private int getCardIndexAt(int eventX, int eventY){
		int result = 0;
		int index = 0;
		if(null != cardBounds){
			for(Pair<Pair<Integer,Integer>, Pair<Integer,Integer>> rr : cardBounds){
				if(eventX > rr.first.first && eventX < rr.first.second
						&& eventY > rr.second.first && eventY < rr.second.second){
					result = index;
					break;
				}
				index++;
			}
		}
		return result;
	}

	/**
	 * Measure the width of the text given the Paint object
	 * it is drawn with.
	 *
	 * @param text the text to measure
	 * @param paint the Paint object used to draw the text
	 * @return the width of the text
	 */
	private int measureTextWidth(String text, Paint paint) {
		// Both measure helpers write into the shared textBounds rect, so each call overwrites the
		// previous result.
		paint.getTextBounds(text, 0, text.length(), textBounds);
		return textBounds.width();
	}

	private int measureTextHeight(String text, Paint paint) {
		paint.getTextBounds(text, 0, text.length(), textBounds);
		return textBounds.height();
	}

	/**
	 * 获取奖励数字
	 * @return luckNum
	 */
	public int getmLuckNum() {
		return luckNum;
	}

	/**
	 * 设置奖励数字
	 * @param LuckNum 奖励数字
	 */
	public void setmLuckNum(int LuckNum) {
		this.luckNum = LuckNum;
	}

	public LotteryDialogView.OnLotteryFinishCallback lotteryFinishCallback;

	public void setOnLotteryFinishCallBack(LotteryDialogView.OnLotteryFinishCallback lotteryFinishCallback) {
		this.lotteryFinishCallback = lotteryFinishCallback;
	}



	/**
	 * Runs 300 ms after the target step. It rewinds the counter for the next round and waits a
	 * further second before reporting.
	 */
	class FinishLotteryRunnable implements Runnable {
		int invalidateTimes;
		public FinishLotteryRunnable(int invalidateTimes) {
			this.invalidateTimes = invalidateTimes;
		}
		@Override
		public void run() {
			innerCardInvalidateCount = 0;
			innerAnimationEnded = false;

			// A one-second timer with a single interval, used only for the delay before onFinish.
			new CountDownTimer(1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}
				@Override
				public void onFinish() {
					// Marking the result as shown stops stepping in onDraw, and clearing
					// luckyClicked frees the centre card for another tap.
					if(!resultShown){
						resultShown = true;
						luckyClicked = false;
					}
					if (lotteryFinishCallback != null) {
						lotteryFinishCallback.onLotteryFinish();
					}
				}
			}.start();
		}
	}

}
