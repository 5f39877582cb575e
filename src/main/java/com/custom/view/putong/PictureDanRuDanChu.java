/*
 * Cycles an ImageView's background through drawable resource ids with a fade out and fade in, and
 * marks the current index in a row of dot views. startFanye shows index 0, builds the dots and
 * starts a java.util.Timer whose ticks pass through a Handler to advance position with
 * wrap-around. Each step, from a tick or a fling, calls applyFadeOut; when the fade ends
 * DisplayNextView sets the new background and applyFadeIn fades back and restarts the timer. Since
 * the timer restarts at fade-in, with 7000 ms the new image is fully shown for about 5 s, and a
 * full step takes about 9 s.
 */
package com.custom.view.putong;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 图片淡入淡出轮播
 */
public class PictureDanRuDanChu implements GestureDetector.OnGestureListener,
		View.OnTouchListener, android.view.View.OnClickListener {


	private Context context;

	private ImageView mImageView;
	/**
	 * Drawable resource ids indexed by position; startFanye reads index 0, so the list must not be
	 * empty.
	 */
	private List<Integer> listimag;
	/**
	 * With the restart in applyFadeIn this counts from the start of each fade-in, e.g. 7000 minus
	 * the 2000 ms fade leaves about 5 s at full opacity.
	 */
	private int mSwitchTime = 7000; // 切换时间,毫秒值
	/**
	 * Non-null exactly while auto steps are scheduled; stopTimer resets it so startTimer can
	 * create a new one.
	 */
	private Timer mTimer;
	
	private LinearLayout mOvalLayout;

	private int mNormalId;   //未选中的点
	private int mFocusedId;  //选中的点

	/**
	 * Changes before the fade-out starts, so a click during the fade reports the incoming image.
	 */
	private int position = 0;

	private MyOnItemClickListenerPu mMyOnItemClickListener;

	GestureDetector mygesture;


	public PictureDanRuDanChu(Context context, ImageView mImageView,
			List<Integer> listimag, LinearLayout mOvalLayout, int mNormalId,
			int mFocusedId) {
		this.context = context;
		this.mImageView = mImageView;
		this.listimag = listimag;
		this.mOvalLayout = mOvalLayout;
		this.mNormalId = mNormalId;
		this.mFocusedId = mFocusedId;
		// Every touch event reaches this detector from onTouch, which then calls back onFling,
		// onShowPress and onLongPress below.
		mygesture = new GestureDetector(this);
	}


	/**
	 * Focuses dot b and resets the rest; an index with no matching child leaves all dots normal.
	 */
	private void setOvalBeijing(int b) {
		for (int i = 0; i < mOvalLayout.getChildCount(); i++) {
			if (i == b) {
				mOvalLayout.getChildAt(b).setBackgroundResource(mFocusedId);
			}else {
				mOvalLayout.getChildAt(i).setBackgroundResource(mNormalId);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Wraps to the start, e.g. with 3 images position 2 goes to 0.
			if (position == listimag.size() - 1) {
				position = 0;
			} else {
				position = position + 1;
			}
			applyFadeOut(position);
		};
	};


	/**
	 * 启动图片轮播
	 */
	public void startFanye(){
		mImageView.setFocusable(true);
		// Shows the first image at once; the first fade starts one full interval later.
		mImageView.setBackgroundResource(listimag.get(0));
		position = 0;
		mImageView.setOnTouchListener(this);
		mImageView.setLongClickable(true);
		mImageView.setOnClickListener(this);
		mImageView.setFocusableInTouchMode(true);
		initOvalLayout();
		startTimer();

	}

	/**
	 * 图片点击监听事件
	 */
	public void setMyOnItemClickListener(MyOnItemClickListenerPu listener) {
		this.mMyOnItemClickListener = listener;
	}
	public interface MyOnItemClickListenerPu{   //自定义接口
		public void onClick(int position);
	}

	/** 
     * 开始轮播 
     */
	public void  startTimer() {
		// Skips scheduling when a timer already runs, when there is only one image or none, or
		// when the interval is not positive.
		if (mTimer == null && listimag.size() > 1 && mSwitchTime > 0) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's own thread, so it only posts a message and the Handler
					// does the view work.
					PictureDanRuDanChu.this.handler.sendMessage(PictureDanRuDanChu.this.handler.obtainMessage(1));
				}
			}, mSwitchTime, mSwitchTime); // 周期性进行
		}
	}

	/** 
	 * 停止轮播
	 */
	public void stopTimer() {
		if (mTimer != null) {
			// A cancelled Timer cannot be reused, hence the reset to null.
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Fades out the current image, then shows the given item.
	 *
	 * @param position
	 *        The position of the item that will be shown
	 */
	private void applyFadeOut(int position) {
		// Halts ticks during the fade so none lands mid-change; applyFadeIn starts them again.
		stopTimer();
		// With true the set's accelerate interpolator applies to the alpha animation inside it.
		AnimationSet anset = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
		alpha.setDuration(2000);
		anset.addAnimation(alpha);
		// Keeps the view transparent after the fade until the listener swaps the image and starts
		// the fade-in.
		anset.setFillAfter(true); 
		anset.setInterpolator(new AccelerateInterpolator());
		// Carries the target index captured now, so the image set at the end matches this step.
		anset.setAnimationListener(new DisplayNextView(position));
		// The dot moves at the start of the fade-out, about 2 s before the new image appears.
		setOvalBeijing(position);
		mImageView.startAnimation(anset);
	}

	/**
	 * Fades in the current image and restarts the timer.
	 */
	private void applyFadeIn() {

		AnimationSet anset = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(2000);
		anset.addAnimation(alpha);
		anset.setFillAfter(true); 
		anset.setInterpolator(new AccelerateInterpolator());
		setOvalBeijing(position);
		mImageView.startAnimation(anset);
		// The next tick is a full interval from here, not from when the previous step began.
		startTimer();
	}

	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {

			// The background changes while the view is fully transparent, then fades back in.
			mImageView.setBackgroundResource(listimag.get(mPosition));
			applyFadeIn();
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}


	/**
	 * GestureDetector
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A rightward swipe of over 50 px steps back, e.g. from 0 to the last index; any other
		// fling steps forward.
		if (isScrollingLeft(e1, e2)) {  
			stopTimer();
			if (position == 0) {
				position = listimag.size() - 1;
			} else {
				position -= 1;
			}
			applyFadeOut(position);
		} else {
			stopTimer();
			if (position == listimag.size() - 1) {
				position = 0;
			} else {
				position += 1;
			}
			applyFadeOut(position);
		}
		// applyFadeOut just stopped the timer, so this always restarts it, counting from the
		// fling.
		if (mTimer == null) {
			startTimer();
		}
		// Returning true makes onTouch consume the up event, so no click is reported for the
		// fling.
		return true;  
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {  
		// Strictly greater: a move of exactly 50 px counts as not rightward.
		return e2.getX() > e1.getX() + 50;  
	}  

	@Override
	public boolean onDown(MotionEvent arg0) {

		// Returning false lets the ImageView's own touch handling see the down event, which keeps
		// its click listener working.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		// Resumes auto steps while the finger is still held, after onShowPress paused them.
		startTimer();
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {

		return false;
	}

	/**
	 * Pauses auto steps while a press is held; onLongPress or the release starts them again.
	 */
	@Override
	public void onShowPress(MotionEvent arg0) {
		stopTimer();
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/**
	 * OnTouchListener
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		boolean handled = mygesture.onTouchEvent(arg1);
		// A release or cancel resumes auto steps; the guard in startTimer makes repeated calls
		// harmless.
		if (arg1.getAction() == MotionEvent.ACTION_UP
				|| arg1.getAction() == MotionEvent.ACTION_CANCEL) {
			startTimer();
		}
		return handled;
	}
	@Override
	public void onClick(View arg0) {
		if (mMyOnItemClickListener != null) {
			// Reports the field position, which is already the new index once a fade has begun.
			mMyOnItemClickListener.onClick(position);
		}
	}

	/**
	 * Rebuilds the dots: one 7x7 px view per image, or a zero-height empty row when there are
	 * fewer than two images.
	 */
	private void initOvalLayout() {
		System.out.println("-----0001-----");
		mOvalLayout.removeAllViews();
		if (mOvalLayout != null && listimag.size()<2 ) {
			mOvalLayout.getLayoutParams().height = 0;
		}else if(mOvalLayout != null){
		    System.out.println("-----0003-----");
			// E.g. a 40 px tall layout gives 8 px on each side of every dot.
			final int Ovalmargin = (int) (mOvalLayout.getLayoutParams().height * 0.2);// 小圆点间距取布局高度的0.2倍
			System.out.println("-----0004-----");
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(7, 7);
			layoutParams.setMargins(Ovalmargin, 0, Ovalmargin, 0);
			System.out.println("-----0005-----");
			for (int i = 0; i < listimag.size(); i++) {
				System.out.println("-----0006-----" + i);
				View v = new View(context);
				// All dots share this single params object.
				v.setLayoutParams(layoutParams);
				v.setBackgroundResource(mNormalId);
				v.setVisibility(View.VISIBLE);
				mOvalLayout.addView( v);
				System.out.println("-----mOvalLayout.size()-----" + mOvalLayout.getChildCount());
			}
			
			// Focuses the first dot to match position 0 set in startFanye.
			mOvalLayout.getChildAt(0).setBackgroundResource(mFocusedId);
		}
	}

}
