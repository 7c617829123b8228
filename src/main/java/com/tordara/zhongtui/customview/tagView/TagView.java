/*
 * Lays out tag TextViews in rows that wrap. add builds one styled, clickable TextView per Tag and
 * appends it. onMeasure measures the children and asks rows for the total height. onLayout runs
 * the same rows pass with placement switched on. The same gap spaces tags across a row and between
 * rows, and it also sets each tag's padding.
 */
package com.tordara.zhongtui.customview.tagView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordara.zhongtui.R;

/**
 * 标签组: lays its tags out in wrapping rows; each tag is a TextView whose selected state the
 * click listener may toggle.
 */
public class TagView extends ViewGroup {
	/**
	 * 8dp in pixels; at density 2 it is 16px.
	 */
	private final int gap;
	/**
	 * Only grows, so it counts every add call.
	 */
	private int count;
	private OnTagClickListener listener;

	public TagView(Context context) {
		this(context, null);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = (int) (8 * getResources().getDisplayMetrics().density);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.listener = listener;
	}

	public void add(final Tag tag) {
		// Captured per tag, so a click reports the order in which that tag was added.
		final int position = count++;
		TextView tv = new TextView(getContext());
		tv.setText(tag.text);
		tv.setTextSize(14);
		// White when selected, grey otherwise; the empty state set matches any state, so it must
		// come last.
		tv.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { Color.WHITE, 0xFF555555 }));
		tv.setBackgroundResource(R.drawable.tag_bg_selector);
		// With a 16px gap this gives 24px left and right, 8px top and bottom.
		tv.setPadding(gap * 3 / 2, gap / 2, gap * 3 / 2, gap / 2);
		tv.setSelected(tag.selected);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after add still receives clicks.
				if (listener != null) {
					listener.onTagClick(tag, v, position);
				}
			}
		});
		addView(tv);
	}

	/** Places the children in rows of at most max pixels; returns the height used. */
	private int rows(int max, boolean layout) {
		// x and y are offsets inside the padding; rowH is the tallest child in the current row.
		int x = 0, y = 0, rowH = 0, left = getPaddingLeft(), top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			int w = c.getMeasuredWidth(), h = c.getMeasuredHeight();
			// The x > 0 check puts a tag wider than max alone on its own row instead of leaving an
			// empty row. With max 100, widths of 40 and a gap of 16, tags start at 0 and 56, and a
			// third at 112 would end at 152, so it wraps.
			if (x > 0 && x + w > max) {
				x = 0;
				y += rowH + gap;
				rowH = 0;
			}
			if (layout) {
				c.layout(left + x, top + y, left + x + w, top + y + h);
			}
			// x keeps the trailing gap, so the next wrap check counts the space before the next
			// tag.
			x += w + gap;
			rowH = Math.max(rowH, h);
		}
		return y + rowH;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// An unspecified width means nothing wraps; shifting right by 2 keeps x + w well below int
		// overflow.
		int max = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE >> 2
				: width - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			// Each tag is capped at the content width, clamped to zero, and picks its own height.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(max, 0), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		// rows needs the measured sizes set just above; the false flag only sums the row heights.
		int h = rows(max, false) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Placement matches the wraps counted in onMeasure as long as the content width is
		// unchanged.
		rows(r - l - getPaddingLeft() - getPaddingRight(), true);
	}
}
