// Working replacement of AndBase's AbSlidingPlayView (com.ab.view.sliding) for this app: shows its pages one
// at a time, turns them by itself after startPlay(), and reports a tap on the page shown.
package com.ab.view.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pages are stacked children shown one at a time by switching their visibility, with no swiping
 * and no page dots, unlike AndBase, which pages them in a ViewPager.
 */
public class AbSlidingPlayView extends FrameLayout {

	/** 点击当前页的回调 */
	public interface AbOnItemClickListener {
		void onClick(int position);
	}

	private static final long INTERVAL = 5000;
	private int current;
	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (getChildCount() > 1) {
				show((current + 1) % getChildCount());
				postDelayed(this, INTERVAL);
			}
		}
	};

	public AbSlidingPlayView(Context context) {
		super(context);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		child.setVisibility(getChildCount() == current ? VISIBLE : GONE);
		super.addView(child, index, params);
	}

	@Override
	public void removeAllViews() {
		removeCallbacks(turn);
		super.removeAllViews();
		current = 0;
	}

	/** 开始自动翻页 */
	public void startPlay() {
		removeCallbacks(turn);
		postDelayed(turn, INTERVAL);
	}

	public void setOnItemClickListener(final AbOnItemClickListener listener) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getChildCount() > 0) listener.onClick(current);
			}
		});
	}

	private void show(int index) {
		current = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(turn);
		super.onDetachedFromWindow();
	}
}
