package com.alvatix.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvatix.wedding.R;

// 下拉刷新、上拉加载更多的容器，内容为一个AdapterView或ScrollView
public class PullToRefreshView extends LinearLayout {

	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 0;

	private TextView mHeaderView;
	private TextView mFooterView;
	private int mHeaderHeight;
	private int mFooterHeight;
	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;
	private int mLastMotionY;
	private int mPullState;
	private boolean mRefreshing;
	private boolean mFooterEnabled = true;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (50 * density);
		mFooterHeight = (int) (50 * density);
		mHeaderView = new TextView(getContext());
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setTextColor(getResources().getColor(R.color.grayline));
		mHeaderView.setText("下拉刷新");
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		params.topMargin = -mHeaderHeight;
		addView(mHeaderView, 0, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooterView = new TextView(getContext());
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setTextColor(getResources().getColor(R.color.grayline));
		mFooterView.setText("上拉加载更多");
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) view;
			}
			if (view instanceof ScrollView) {
				mScrollView = (ScrollView) view;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			if (isRefreshViewScroll(deltaY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return true;
		}
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			setHeaderTopMargin(getHeaderTopMargin() + deltaY / 2);
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN && topMargin >= 0) {
				headerRefreshing();
			} else if (mPullState == PULL_UP && Math.abs(topMargin) >= mHeaderHeight + mFooterHeight) {
				footerRefreshing();
			} else {
				setHeaderTopMargin(-mHeaderHeight);
			}
			break;
		}
		return true;
	}

	// 是否由本View处理拖动
	private boolean isRefreshViewScroll(int deltaY) {
		if (mRefreshing || Math.abs(deltaY) < 10) {
			return false;
		}
		if (mAdapterView != null) {
			View child = mAdapterView.getChildAt(0);
			if (deltaY > 0) {
				if (child == null || (mAdapterView.getFirstVisiblePosition() == 0 && child.getTop() >= mAdapterView.getPaddingTop())) {
					mPullState = PULL_DOWN;
					return true;
				}
			} else if (mFooterEnabled) {
				View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
				if (lastChild == null || (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1 && lastChild.getBottom() <= mAdapterView.getHeight())) {
					mPullState = PULL_UP;
					return true;
				}
			}
		}
		if (mScrollView != null) {
			View child = mScrollView.getChildAt(0);
			if (deltaY > 0 && mScrollView.getScrollY() == 0) {
				mPullState = PULL_DOWN;
				return true;
			} else if (deltaY < 0 && mFooterEnabled && child != null && child.getMeasuredHeight() <= mScrollView.getHeight() + mScrollView.getScrollY()) {
				mPullState = PULL_UP;
				return true;
			}
		}
		return false;
	}

	private void headerRefreshing() {
		mRefreshing = true;
		setHeaderTopMargin(0);
		mHeaderView.setText("正在刷新...");
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mRefreshing = true;
		setHeaderTopMargin(-(mHeaderHeight + mFooterHeight));
		mFooterView.setText("正在加载...");
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		setHeaderTopMargin(-mHeaderHeight);
		mHeaderView.setText("下拉刷新");
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
		setHeaderTopMargin(-mHeaderHeight);
		mFooterView.setText("上拉加载更多");
	}

	// 没有更多数据时隐藏底部，不能上拉
	public void setfooterhidden() {
		mFooterEnabled = false;
		mFooterView.setVisibility(View.GONE);
	}

	public void setfootervisible() {
		mFooterEnabled = true;
		mFooterView.setVisibility(View.VISIBLE);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
