/*
 * Vertical container that wraps the single content child from the layout with a pull-down header
 * bar and a pull-up footer bar, both built in code. onFinishInflate inserts the header at index 0
 * with a negative top margin equal to the bar height and appends the footer, so both bars start
 * out of view. Interception takes a vertical move only when the content is at its top or bottom
 * edge. Each later move changes the header's top margin, which shifts the whole stack. Releasing
 * past the threshold sets mRefreshing and calls the listener. Touches are swallowed until
 * onHeaderRefreshComplete or onFooterRefreshComplete resets the bars.
 */
package com.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.citiescheap.Utils.DisplayUtil;

/**
 * 下拉刷新、上拉加载的纵向容器，内含布局中的 ListView/GridView/ScrollView。
 * 列表在顶部时下拉、在底部时上拉，松开超过提示栏高度即回调监听器，完成后调用 on…RefreshComplete。
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * mPullState is 0 while no pull is in progress.
	 */
	private static final int PULL_DOWN = 1, PULL_UP = 2;

	private View mHeaderView, mFooterView;
	private TextView mHeaderText, mFooterText;
	private ProgressBar mHeaderProgress, mFooterProgress;
	/**
	 * 50dp, used both as each bar's height and as the release threshold distance.
	 */
	private int mBarHeight;
	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;
	/**
	 * Raw screen Y, so moving the container by changing its margin does not distort the next
	 * delta.
	 */
	private int mLastMotionY;
	private int mPullState;
	private boolean mRefreshing;
	private int mTouchSlop;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mBarHeight = DisplayUtil.dip2px(context, 50);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHeaderProgress = new ProgressBar(getContext());
		mHeaderText = new TextView(getContext());
		mHeaderView = bar(mHeaderProgress, mHeaderText);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
		// The negative margin equal to the bar height hides the header above the top edge.
		params.topMargin = -mBarHeight;
		addView(mHeaderView, 0, params);
		mFooterProgress = new ProgressBar(getContext());
		mFooterText = new TextView(getContext());
		mFooterView = bar(mFooterProgress, mFooterText);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight));
		// The layout child is at index 1 because the header was inserted at 0. If it is neither an
		// AdapterView nor a ScrollView, isAtTop and isAtBottom both report true.
		View content = getChildAt(1);
		if (content instanceof AdapterView<?>) {
			mAdapterView = (AdapterView<?>) content;
		} else if (content instanceof ScrollView) {
			mScrollView = (ScrollView) content;
		}
		reset();
	}

	private View bar(ProgressBar progress, TextView text) {
		LinearLayout bar = new LinearLayout(getContext());
		bar.setGravity(Gravity.CENTER);
		// The spinner is three fifths of the bar. For example, a 100px bar gives a 60px spinner.
		int size = mBarHeight * 3 / 5;
		bar.addView(progress, new LayoutParams(size, size));
		bar.addView(text);
		return bar;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionY = y;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// Returning true takes the gesture away from the content. ACTION_DOWN always passes
			// through, so the child still sees presses.
			return isRefreshViewScroll(y - mLastMotionY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// While a refresh runs, all touches are consumed and ignored.
		if (mRefreshing) {
			return true;
		}
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int deltaY = y - mLastMotionY;
			// No pull started yet, and the move is within the slop or away from the edge, so
			// nothing changes.
			if (mPullState == 0 && !isRefreshViewScroll(deltaY)) {
				break;
			}
			// The delta is incremental, measured from the last processed event.
			mLastMotionY = y;
			// Damps movement to 2/5 of the finger travel. For example, with a 100px bar, a 100px
			// drag moves the margin from -100 to -60, and 250px is needed to reach 0.
			int top = getHeaderTopMargin() + deltaY * 2 / 5;
			if (mPullState == PULL_DOWN) {
				// Clamped so the header never goes above its hidden position. The release prompt
				// shows once the header is fully visible (top ≥ 0).
				top = Math.max(top, -mBarHeight);
				mHeaderText.setText(top >= 0 ? "松开后刷新" : "下拉刷新");
			} else {
				// Pulling up drives the margin below -barHeight, which lifts the content and
				// footer. The footer is fully shown at -2 × barHeight.
				top = Math.min(top, -mBarHeight);
				mFooterText.setText(top <= -2 * mBarHeight ? "松开后加载" : "上拉加载更多");
			}
			setHeaderTopMargin(top);
			// Only UP and CANCEL go on to decide whether to refresh.
			if (e.getAction() == MotionEvent.ACTION_MOVE) {
				break;
			}
			// A pull that reaches its threshold without a listener falls to reset().
			if (mPullState == PULL_DOWN && top >= 0 && mOnHeaderRefreshListener != null) {
				refreshing(0, mHeaderProgress, mHeaderText, "正在刷新...");
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (mPullState == PULL_UP && top <= -2 * mBarHeight && mOnFooterRefreshListener != null) {
				// Holds the margin at -2 × barHeight so the footer stays visible while loading.
				refreshing(-2 * mBarHeight, mFooterProgress, mFooterText, "正在加载...");
				mOnFooterRefreshListener.onFooterRefresh(this);
			} else {
				reset();
			}
			break;
		}
		return true;
	}

	// 列表到顶下拉或到底上拉时由本控件接管触摸
	private boolean isRefreshViewScroll(int deltaY) {
		// Also refuses while refreshing, so no new pull can begin.
		if (mRefreshing || Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		if (deltaY > 0 && isAtTop()) {
			mPullState = PULL_DOWN;
			return true;
		}
		if (deltaY < 0 && isAtBottom()) {
			mPullState = PULL_UP;
			return true;
		}
		return false;
	}

	private boolean isAtTop() {
		if (mAdapterView != null) {
			View child = mAdapterView.getChildAt(0);
			// An empty adapter view counts as at the top. Otherwise the first item must be visible
			// with its top not above the padding.
			return child == null || mAdapterView.getFirstVisiblePosition() == 0 && child.getTop() >= mAdapterView.getPaddingTop();
		}
		return mScrollView == null || mScrollView.getScrollY() == 0;
	}

	private boolean isAtBottom() {
		if (mAdapterView != null) {
			View child = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
			// The last item must be visible and its bottom must not extend past the view's height.
			return child == null || mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
					&& child.getBottom() <= mAdapterView.getHeight();
		}
		if (mScrollView != null) {
			View child = mScrollView.getChildAt(0);
			// Bottom is reached when the child's measured height fits within the visible height
			// plus the scroll offset.
			return child == null || child.getMeasuredHeight() <= mScrollView.getHeight() + mScrollView.getScrollY();
		}
		return true;
	}

	private void refreshing(int top, ProgressBar progress, TextView text, String label) {
		// Setting mRefreshing makes onTouchEvent swallow everything until reset() clears it.
		mRefreshing = true;
		setHeaderTopMargin(top);
		progress.setVisibility(View.VISIBLE);
		text.setText(label);
	}

	/**
	 * Shared by both completion calls and by aborted pulls. It clears the pull state, hides the
	 * bars and hides both spinners.
	 */
	private void reset() {
		mRefreshing = false;
		mPullState = 0;
		setHeaderTopMargin(-mBarHeight);
		mHeaderProgress.setVisibility(View.GONE);
		mFooterProgress.setVisibility(View.GONE);
		mHeaderText.setText("下拉刷新");
		mFooterText.setText("上拉加载更多");
	}

	/**
	 * The header's top margin is the only position state for both bars.
	 */
	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	public void onHeaderRefreshComplete() {
		reset();
	}

	public void onFooterRefreshComplete() {
		reset();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}
}
