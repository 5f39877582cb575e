/*
 * Endless image carousel built on Gallery. start() stores the image sources, dot bar and captions,
 * builds one ImageView per source, fills the dot bar and installs an adapter that reports
 * Integer.MAX_VALUE positions once there are two or more images, so every position wraps to an
 * image by modulo. A Timer posts to a main-thread handler each interval, and the handler advances
 * the selection by one. Touching stops the timer and releasing restarts it. Selection moves the
 * focused dot and caption, and clicks report the wrapped index to the optional listener. The
 * adapter is only set in start(), so nothing shows before it runs.
 */
package com.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.citiescheap.R;
import com.example.citiescheap.Utils.DisplayUtil;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 无限循环的轮播图：网络图片（相对路径接在 servicePictrue 后）或本地图片，带小圆点，定时切换
 */
@SuppressWarnings("deprecation")
public class MyPagerGalleryViewAll extends Gallery implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, View.OnTouchListener {

	/**
	 * Receives the index into the source arrays, already reduced modulo the image count, not the
	 * raw Gallery position.
	 */
	public interface MyOnItemClickListener {
		void onItemClick(int curIndex);
	}

	/** 图片高度（像素），0 时按布局填满 */
	public int height = 0;

	private Context mContext;
	/**
	 * Image paths, either absolute http URLs or paths relative to the servicePictrue resource.
	 * When null, the local resource ids in mAdsId are used instead and set the image count.
	 */
	private String[] mUris;
	private int[] mAdsId;
	private LinearLayout mOvalLayout;
	/**
	 * One view per image, handed out again for every virtual position with the same remainder.
	 */
	private List<ImageView> listImgs = new ArrayList<ImageView>();
	private MyOnItemClickListener mMyOnItemClickListener;
	private Timer mTimer;
	/**
	 * Index of the dot currently highlighted. It is reset to 0 in start() to match initOvalLayout,
	 * which focuses child 0.
	 */
	private int oldIndex = 0;
	/**
	 * Milliseconds, used as both the first delay and the period; zero or less disables auto-play
	 * in startTimer.
	 */
	private int mSwitchTime;
	private int mFocusedId;
	private int mNormalId;
	private TextView adgallerytxt;
	private String[] txtViewpager;
	private DisplayImageOptions options;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// With Integer.MAX_VALUE positions and a start near the middle, there are about a
			// billion steps before the end of the range.
			setSelection(getSelectedItemPosition() + 1);
		}
	};

	public MyPagerGalleryViewAll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start(Context context, String[] uris, int[] adsId, int switchTime, LinearLayout ovalLayout,
			int focusedId, int normalId, TextView adgallerytxt, String[] txtViewpager) {
		// Default options show stub, empty and error drawables and cache in memory and on disc.
		start(context, uris, adsId, switchTime, ovalLayout, focusedId, normalId, adgallerytxt, txtViewpager,
				new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty)
						.showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisc(true).build());
	}

	public void start(Context context, String[] uris, int[] adsId, int switchTime, LinearLayout ovalLayout,
			int focusedId, int normalId, TextView adgallerytxt, String[] txtViewpager, DisplayImageOptions options) {
		this.mContext = context;
		this.mUris = uris;
		this.mAdsId = adsId;
		this.mSwitchTime = switchTime;
		this.mOvalLayout = ovalLayout;
		this.mFocusedId = focusedId;
		this.mNormalId = normalId;
		this.adgallerytxt = adgallerytxt;
		this.txtViewpager = txtViewpager;
		this.options = options;
		// Stops any timer from an earlier start() so two timers never tick at once.
		stopTimer();
		oldIndex = 0;
		// Images must exist before the dots, which are counted from listImgs, and before the
		// adapter, whose count depends on it.
		initImages();
		initOvalLayout();
		setAdapter(new AdAdapter());
		setOnItemClickListener(this);
		setOnTouchListener(this);
		setOnItemSelectedListener(this);
		setSoundEffectsEnabled(false);
		setAnimationDuration(700);
		setUnselectedAlpha(1);
		setSpacing(0);
		if (listImgs.size() > 0) {
			// Starts near the middle of the virtual range, rounded down to a multiple of the image
			// count so image 0 shows first. With 3 images: 2147483647/2 = 1073741823, /3*3 =
			// 1073741823, and 1073741823 % 3 = 0. With one image the count is 1, so this gives 0.
			setSelection(getCount() / 2 / listImgs.size() * listImgs.size());
		}
		setFocusableInTouchMode(true);
		// Does nothing when there are fewer than two images or the interval is not positive.
		startTimer();
	}

	public void setMyOnItemClickListener(MyOnItemClickListener listener) {
		mMyOnItemClickListener = listener;
	}

	// 每次滑动只切换一张
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Replaces momentum flinging. A rightward drag of more than 50px goes back one item.
		// Anything else goes forward one, including a short rightward drag.
		setSelection(getSelectedItemPosition() + (e2.getX() > e1.getX() + 50.0f ? -1 : 1));
		return true;
	}

	// 触摸时暂停自动轮播，抬起或取消时恢复
	public boolean onTouch(View v, MotionEvent event) {
		if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
			startTimer();
		} else {
			stopTimer();
		}
		// Returning false lets Gallery still scroll and deliver clicks.
		return false;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Wraps the virtual position to an image index. For example, position 1073741825 with 3
		// images gives 2.
		int curIndex = position % listImgs.size();
		// Dots exist only with two or more images (see initOvalLayout), so they are skipped
		// otherwise.
		if (mOvalLayout != null && listImgs.size() > 1) {
			mOvalLayout.getChildAt(oldIndex).setBackgroundResource(mNormalId);
			mOvalLayout.getChildAt(curIndex).setBackgroundResource(mFocusedId);
			oldIndex = curIndex;
		}
		// Captions are optional and may be fewer than the images. A missing entry leaves the
		// previous text.
		if (adgallerytxt != null && txtViewpager != null && txtViewpager.length > curIndex) {
			adgallerytxt.setText(txtViewpager[curIndex]);
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mMyOnItemClickListener != null) {
			mMyOnItemClickListener.onItemClick(position % listImgs.size());
		}
	}

	public void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public void startTimer() {
		// The null check keeps repeated ACTION_UP events from stacking timers.
		if (mTimer == null && listImgs.size() > 1 && mSwitchTime > 0) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(1);
				}
			}, mSwitchTime, mSwitchTime);
		}
	}

	private void initImages() {
		listImgs = new ArrayList<ImageView>();
		// When mUris is present it sets the count and takes precedence over mAdsId.
		int len = mUris != null ? mUris.length : mAdsId.length;
		for (int i = 0; i < len; i++) {
			ImageView imageview = new ImageView(mContext);
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			imageview.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
			if (mUris == null) {
				imageview.setImageResource(mAdsId[i]);
			} else if (mUris[i] != null && !mUris[i].trim().equals("") && !mUris[i].trim().equals("null")) {
				String uri = mUris[i].trim();
				if (!uri.startsWith("http")) {
					uri = mContext.getString(R.string.servicePictrue) + uri;
				}
				Tools.imageLoader.displayImage(uri, imageview, options);
			}
			listImgs.add(imageview);
		}
	}

	// 小圆点大小取圆点栏高度（未定高时 12dp）的 70%，左右间距 20%
	private void initOvalLayout() {
		if (mOvalLayout == null) {
			return;
		}
		mOvalLayout.removeAllViews();
		if (listImgs.size() < 2) {
			return;
		}
		// Match/wrap layout heights are negative and fall back to 12dp. For example, a 30px bar
		// gives 21px dots with 6px on each side.
		int h = mOvalLayout.getLayoutParams().height;
		if (h <= 0) {
			h = DisplayUtil.dip2px(mContext, 12);
		}
		int ovalHeight = (int) (h * 0.7);
		int ovalMargin = (int) (h * 0.2);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ovalHeight, ovalHeight);
		layoutParams.setMargins(ovalMargin, 0, ovalMargin, 0);
		for (int i = 0; i < listImgs.size(); i++) {
			View v = new View(mContext);
			v.setLayoutParams(layoutParams);
			v.setBackgroundResource(mNormalId);
			mOvalLayout.addView(v);
		}
		// Focuses the first dot to match the initial selection of image 0.
		mOvalLayout.getChildAt(0).setBackgroundResource(mFocusedId);
	}

	/**
	 * Reports the real count for fewer than two images, so a single image never scrolls. Otherwise
	 * it reports Integer.MAX_VALUE virtual positions mapped by modulo.
	 */
	class AdAdapter extends BaseAdapter {

		public int getCount() {
			return listImgs.size() < 2 ? listImgs.size() : Integer.MAX_VALUE;
		}

		public Object getItem(int position) {
			// Positions are resolved only through getView.
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Ignores convertView and returns the shared view for that remainder.
			return listImgs.get(position % listImgs.size());
		}
	}
}
