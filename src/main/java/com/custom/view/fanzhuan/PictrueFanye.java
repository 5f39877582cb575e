/*
 * Cycles an ImageView's background through drawable resource ids with a two-stage 3D flip, and
 * marks the current index in a row of dot views. startFanye shows index 0, builds the dots and
 * starts a java.util.Timer whose ticks pass through a Handler, so advancing position (wrapping to
 * 0) and calling applyRotation happen on the thread that built this object. applyRotation turns
 * the view from 0 to ±90 degrees; at its end DisplayNextView posts SwapViews, which swaps the
 * background and turns on to ±360. Flings step back or forward, a held press pauses the timer
 * until release or long press, and all these paths share position and isLeft.
 */
package com.custom.view.fanzhuan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 图片翻页
 */
public class PictrueFanye implements  GestureDetector.OnGestureListener,
		View.OnTouchListener, android.view.View.OnClickListener{

	private Context context;

	private ImageView mImageView;
	/**
	 * Drawable resource ids indexed by position, one dot per entry; startFanye reads index 0, so
	 * the list must hold at least one id.
	 */
	private List<Integer> listimag;
	/**
	 * Used as both the first delay and the period of the timer; zero or less stops startTimer from
	 * ever scheduling.
	 */
	private int mSwitchTime = 3000; // 切换时间,毫秒值
	/**
	 * Non-null exactly while auto steps are scheduled; startTimer and stopTimer use null as the
	 * stopped state.
	 */
	private Timer mTimer;
	
	private LinearLayout mOvalLayout;

	private int mNormalId;   //未选中的点
	private int mFocusedId;  //选中的点

	/**
	 * Index of the image shown or being flipped to; it changes before the animation starts, so
	 * onClick during a flip reports the target.
	 */
	private int position = 0;
	/**
	 * Picks the flip direction: true turns toward -90. onFling clears it for a rightward swipe and
	 * SwapViews sets it back after the second half, so only that one flip turns the other way.
	 */
	private boolean isLeft = true;

	private MyOnItemClickListener mMyOnItemClickListener;

	GestureDetector mygesture;

	public PictrueFanye(Context context, ImageView mImageView, List<Integer> listimag, LinearLayout mOvalLayout,
			int mNormalId, int mFocusedId) {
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
	 * Gives dot b the focused background and all others the normal one; if b is not a valid child
	 * index (for example no dots were built), nothing is focused.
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
			// Wraps to the start, e.g. with 4 images position 3 goes to 0. The message's what
			// value is not checked.
			if (position == listimag.size() - 1) {
				position = 0;
			} else {
				position = position + 1;
			}
			applyRotation(position);
		};
	};


	/**
	 * 启动图片翻页
	 */
	public void startFanye(){
		mImageView.setFocusable(true);
		// Shows the first image at once; the timer's first step comes one full interval later.
		mImageView.setBackgroundResource(listimag.get(0));
		position = 0;
		mImageView.setOnTouchListener(this);
		mImageView.setLongClickable(true);
		mImageView.setOnClickListener(this);
		mImageView.setFocusableInTouchMode(true);
		initOvalLayout();
		startTimer();
	};

	/**
	 * 图片点击监听事件
	 */
	public void setMyOnItemClickListener(MyOnItemClickListener listener) {
		this.mMyOnItemClickListener = listener;
	}
	public interface MyOnItemClickListener{   //自定义接口
		public void onClick(int position);
	}

	/** 
     * 开始轮播 
     */
	public void  startTimer() {
		// The null check stops a second Timer from running alongside the first, and one or zero
		// images never auto-step.
		if (mTimer == null && listimag.size() > 1 && mSwitchTime > 0) {
			mTimer = new Timer();
			// With 3000 ms the first tick comes 3 s after this call and then every 3 s.
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// run executes on the Timer's own thread, so it only posts a message; the
					// Handler does the position change and animation.
					PictrueFanye.this.handler.sendMessage(PictrueFanye.this.handler.obtainMessage(1));
				}
			}, mSwitchTime, mSwitchTime); // 周期性进行
		}
	}

	/** 
	 * 停止轮播
	 */
	public void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			// A cancelled Timer cannot schedule again, so clearing the field lets startTimer build
			// a fresh one.
			mTimer = null;
		}
	}

	/**
	 * Setup the animations
	 *
	 * @param position
	 *        The position of the item that will be shown
	 */
	private void applyRotation(int position) {

		// Find the center of the container
		final float centerX = mImageView.getWidth() / 2.0f;
		final float centerY = mImageView.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation;
		// Both branches start from 0; SwapViews continues from the same ±90 so the view is edge-on
		// when the image changes.
		if (isLeft) {
			rotation = new Rotate3dAnimation(0, -90, centerX, centerY, 310.0f,
					true);
		}else {
			rotation = new Rotate3dAnimation(0, 90, centerX, centerY, 310.0f,
					true);
		}

		rotation.setDuration(500);
		// Keeps the view at its final ±90 angle until SwapViews starts the second half, instead of
		// snapping back to show the old image.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position));
		// The dot moves at the start of the flip, before the background changes.
		setOvalBeijing(position);
		mImageView.startAnimation(rotation);
	}


	/**
	 * Holds the target index captured when applyRotation was called, so a later change of position
	 * does not alter which image this flip ends on.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {

			// Posting runs SwapViews from the view's message queue rather than starting a new
			// animation inside the end callback of the current one.
			mImageView.post(new SwapViews(mPosition));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * This class is responsible for swapping the views and start the second
	 * half of the animation.
	 */
	private final class SwapViews implements Runnable {
		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {
			final float centerX = mImageView.getWidth() / 2.0f;
			final float centerY = mImageView.getHeight() / 2.0f;
			Rotate3dAnimation rotation;

			mImageView.requestFocus();

			// Second half: -90 to -360 or 90 to 360, decelerating so the new image settles into
			// place.
			if (isLeft) {
				rotation = new Rotate3dAnimation(-90, -360, centerX, centerY,
						310.0f, false);
			}else {
				rotation = new Rotate3dAnimation(90, 360, centerX, centerY,
						310.0f, false);
			}

			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			// Swapped while the view is edge-on at ±90.
			mImageView.setBackgroundResource(listimag.get(mPosition));

			mImageView.startAnimation(rotation);
			isLeft = true;
		}
	}


	/**
	 * GestureDetector
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A rightward swipe of over 50 px steps back, e.g. from 0 to the last index; any other
		// fling, leftward, vertical or short, steps forward.
		if (isScrollingLeft(e1, e2)) {
			isLeft = false;
			stopTimer();
			if (position == 0) {
				position = listimag.size() - 1;
			} else {
				position -= 1;
			}
			applyRotation(position);
		} else {
			stopTimer();
			if (position == listimag.size() - 1) {
				position = 0;
			} else {
				position += 1;
			}
			applyRotation(position);
		}
		// Both branches just called stopTimer, so this always runs and the next auto step counts
		// from the fling.
		if (mTimer == null) {
			startTimer();
		}
		// Returning true makes onTouch consume the up event, so the ImageView does not also report
		// a click for the fling.
		return true;  
	}

	/** 
	 * Detects a swipe toward the right by more than 50 pixels.
	 */  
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
		// Restarts auto steps while the finger is still down, after onShowPress stopped them.
		startTimer();
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {

		return false;
	}

	/**
	 * Pauses auto rotation while a press is held; onLongPress or the release starts it again.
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
		// Masking drops the pointer-index bits so only the action type is compared.
		int action = arg1.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// A release or cancel resumes auto steps; the null guard in startTimer makes this
			// harmless if a fling already restarted them.
			startTimer();
		}
		return handled;
	}

	@Override
	public void onClick(View arg0) {
		if (mMyOnItemClickListener != null) {
			// Reports the field position, which after a fling or tick is already the new index.
			mMyOnItemClickListener.onClick(position);
		}
	}


	/**
	 * Rebuilds the dots: one 7x7 px view per image, or none with a collapsed layout when there are
	 * fewer than two images.
	 */
	private void initOvalLayout() {
		System.out.println("-----0001-----");
		mOvalLayout.removeAllViews();
		if (mOvalLayout != null && listimag.size()<2 ) {
			// With fewer than two images the dot row is given zero height and stays empty.
			mOvalLayout.getLayoutParams().height = 0;
		}else if(mOvalLayout != null){
		    System.out.println("-----0003-----");
			// E.g. a 50 px tall layout gives 10 px on each side of every dot.
			final int Ovalmargin = (int) (mOvalLayout.getLayoutParams().height * 0.2);// 小圆点间距取布局高度的0.2倍
			System.out.println("-----0004-----");
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(7, 7);
			layoutParams.setMargins(Ovalmargin, 0, Ovalmargin, 0);
			System.out.println("-----0005-----");
			for (int i = 0; i < listimag.size(); i++) {
				System.out.println("-----0006-----" + i);
				View v = new View(context);
				// The same params object is shared by every dot.
				v.setLayoutParams(layoutParams);
				v.setBackgroundResource(mNormalId);
				v.setVisibility(View.VISIBLE);
				mOvalLayout.addView( v);
				System.out.println("-----mOvalLayout.size()-----" + mOvalLayout.getChildCount());
			}
			
			// Matches position 0 set in startFanye.
			mOvalLayout.getChildAt(0).setBackgroundResource(mFocusedId);
		}
	}

}
