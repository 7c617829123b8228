// Working replacement of AndBase's AbPullToRefreshView (com.ab.view.pullview) for this app: a vertical
// LinearLayout around one list; pulling down at its top refreshes, pulling up at its end loads more.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pulling only shows a centred text label above or below the list and never moves the list, unlike
 * AndBase, whose header view carries an arrow and a progress bar and is dragged down together with
 * the content.
 */
public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterLoadListener footerListener;
	private AbsListView list;
	private TextView header, footer;
	/** 拉动距离超过它才刷新/加载 */
	private final float threshold;
	private float downY;
	/** 0 空闲, 1 下拉中, -1 上拉中, 2 刷新或加载中 */
	private int state;

	public AbPullToRefreshView(Context context) {
		this(context, null);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = 60 * context.getResources().getDisplayMetrics().density;
		header = label();
		footer = label();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AbsListView) {
				list = (AbsListView) getChildAt(i);
				LayoutParams lp = (LayoutParams) list.getLayoutParams();
				lp.height = 0;
				lp.weight = 1;
			}
		}
		addView(header, 0);
		addView(footer);
	}

	private TextView label() {
		TextView t = new TextView(getContext());
		t.setGravity(Gravity.CENTER);
		int p = (int) (threshold / 4);
		t.setPadding(p, p, p, p);
		t.setVisibility(GONE);
		return t;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		footerListener = listener;
	}

	/** 结束下拉刷新状态 */
	public void onHeaderRefreshFinish() {
		header.setVisibility(GONE);
		state = 0;
	}

	/** 结束上拉加载状态 */
	public void onFooterLoadFinish() {
		footer.setVisibility(GONE);
		state = 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && state == 0) {
			float dy = ev.getY() - downY;
			if (dy > threshold / 6 && headerListener != null && atTop()) state = 1;
			else if (dy < -threshold / 6 && footerListener != null && atEnd()) state = -1;
			return state != 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (state == 0 && dy > 0 && headerListener != null && atTop()) state = 1;
			if (state == 0 && dy < 0 && footerListener != null && atEnd()) state = -1;
			if (state == 1) show(header, dy > threshold ? "松开刷新" : "下拉刷新");
			if (state == -1) show(footer, dy < -threshold ? "松开加载" : "上拉加载更多");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean up = ev.getAction() == MotionEvent.ACTION_UP;
			if (state == 1 && up && dy > threshold) {
				state = 2;
				show(header, "正在刷新...");
				headerListener.onHeaderRefresh(this);
			} else if (state == -1 && up && dy < -threshold) {
				state = 2;
				show(footer, "加载中...");
				footerListener.onFooterLoad(this);
			} else if (state != 2) {
				header.setVisibility(GONE);
				footer.setVisibility(GONE);
				state = 0;
			}
			return true;
		}
		return true;
	}

	private static void show(TextView t, String text) {
		t.setText(text);
		t.setVisibility(VISIBLE);
	}

	private boolean atTop() {
		if (list == null) return false;
		View first = list.getChildAt(0);
		return first == null || list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
	}

	private boolean atEnd() {
		if (list == null) return false;
		View last = list.getChildAt(list.getChildCount() - 1);
		return last == null || list.getLastVisiblePosition() == list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
