/*
 * A vertical picker that measures and draws its adapter's item views by hand instead of adding
 * them as children. Its state is the centred index plus a pixel offset from that position. Drags
 * feed doScroll directly, while flings and settling use a Scroller polled every 16 ms by anim.
 * When motion stops, justify animates the remaining offset back to zero. doScroll turns whole item
 * heights of offset into index changes and reports them to the change listeners. Scroll listeners
 * hear when movement starts and finishes, and taps are mapped to an item index for click
 * listeners.
 */
package com.tordara.zhongtui.customview.district_selector;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: shows the items of its WheelViewAdapter around the current item; a drag or fling turns
 * it, and it settles on the nearest item. New adapter data brings it back to the first item.
 */
public class WheelView extends View {
	private WheelViewAdapter adapter;
	/**
	 * current is the centred index, and offset is how many pixels the rows are shifted from that
	 * position; after doScroll it stays under one item height. itemH comes from onMeasure, and
	 * lastY is the scroller's previous position, used to compute deltas.
	 */
	private int current, visible = 5, itemH, offset, lastY;
	/**
	 * True between startScrolling and finishScrolling, so scroll listeners hear one start and one
	 * finish however many ticks run between them.
	 */
	private boolean scrolling;
	private final Scroller scroller;
	private final GestureDetector detector;
	private final Paint line = new Paint();
	/** parent handed to the adapter; item views are measured and drawn by hand, never attached */
	private final LinearLayout parent;
	private final List<View> cache = new ArrayList<View>();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	/**
	 * A data change stops motion and returns to the first item without calling changingListeners.
	 * This is why DistrictSelector refilling a wheel does not re-enter its own onChanged.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			scroller.forceFinished(true);
			current = 0;
			offset = 0;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	/**
	 * Each tick passes the scroller's movement since the previous tick to doScroll and reschedules
	 * itself 16 ms later. When the scroller stops, justify starts settling, and once there is
	 * nothing left to settle the scroll is finished.
	 */
	private final Runnable anim = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			if (more) {
				int y = scroller.getCurrY();
				doScroll(y - lastY);
				lastY = y;
			}
			if (more && !scroller.isFinished()) {
				postDelayed(this, 16);
			} else if (!justify()) {
				finishScrolling();
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		parent = new LinearLayout(context);
		scroller = new Scroller(context);
		line.setColor(0xFFAAAAAA);
		line.setStrokeWidth(2);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching stops any fling or settle in progress and asks the ancestors not to
				// intercept the rest of the gesture.
				scroller.forceFinished(true);
				removeCallbacks(anim);
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				startScrolling();
				// dy is the previous position minus the new one, so it is negated. Dragging the
				// finger down gives a positive delta, which brings earlier items toward the
				// centre.
				doScroll((int) -dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				startScrolling();
				// The fling starts at 0 with no range limit. anim uses only the change from lastY,
				// so absolute positions do not matter, and doScroll's clamping at either end stops
				// the scroller.
				lastY = 0;
				scroller.fling(0, 0, 0, (int) vy, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				postDelayed(anim, 16);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (itemH > 0) {
					// The tapped row is found from its distance to the centre in item heights,
					// less the offset. With itemH 80, view height 400, offset 0 and a tap at y
					// 330: (330 - 200) / 80 = 1.625, which rounds to 2, so the tapped index is
					// current + 2.
					int index = current + Math.round((e.getY() - getHeight() / 2f - offset) / itemH);
					if (index >= 0 && index < count()) {
						for (OnWheelClickedListener l : clickingListeners) {
							l.onItemClicked(WheelView.this, index);
						}
					}
				}
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// The observer is detached from the old adapter so its later changes no longer reset this
		// wheel.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = viewAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// Cached slot views were built by the old adapter, so they are dropped. The direct
		// onChanged call then resets the position and requests a new layout for the new data.
		cache.clear();
		observer.onChanged();
	}

	public void setVisibleItems(int count) {
		visible = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return current;
	}

	/** Moves to the item at once (clamped to the adapter's range), telling the changing listeners. */
	public void setCurrentItem(int index) {
		int n = count();
		// An empty adapter has no valid item, so nothing changes.
		if (n == 0) {
			return;
		}
		scroller.forceFinished(true);
		offset = 0;
		// Out-of-range indexes are clamped, so 9 on five items gives 4. Listeners fire only if the
		// clamped index differs from the current one.
		changeTo(Math.max(0, Math.min(n - 1, index)));
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeTo(int index) {
		// Setting the same index is not reported, so listeners see only real changes.
		if (index != current) {
			int old = current;
			current = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
		}
	}

	/** Item view for a drawing slot, reusing the slot's previous view. */
	private View item(int index, int slot) {
		// Slots are positions in the drawing window, not item indexes, so each window position
		// keeps reusing its own view. The cache grows with null slots as needed.
		while (cache.size() <= slot) {
			cache.add(null);
		}
		View v = adapter.getItem(index, cache.get(slot), parent);
		if (v.getLayoutParams() == null) { // a reused TextView needs them on setText
			v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		cache.set(slot, v);
		return v;
	}

	/** Moves the items by delta pixels (down is positive: earlier items come to the centre). */
	private void doScroll(int delta) {
		int n = count();
		// With no items or no measured row height there is nothing to move.
		if (n == 0 || itemH == 0) {
			return;
		}
		offset += delta;
		// offset / itemH truncates toward zero, so only whole item heights change the index. With
		// itemH 80, current 5 and offset 170, pos = 5 - 2 = 3 and offset becomes 170 - 160 = 10.
		int pos = Math.max(0, Math.min(n - 1, current - offset / itemH));
		offset -= (current - pos) * itemH;
		// At either end, offset pointing past the first or last item is dropped and any fling is
		// stopped, so the wheel cannot be pulled beyond its ends.
		if (pos == 0 && offset > 0 || pos == n - 1 && offset < 0) {
			offset = 0;
			scroller.forceFinished(true);
		}
		changeTo(pos);
		invalidate();
	}

	/** Starts settling on the nearest item; false when already there. */
	private boolean justify() {
		if (offset == 0 || itemH == 0) {
			return false;
		}
		// Settles toward the nearer position. With itemH 80, an offset of 50 scrolls 30 more so
		// doScroll steps to the neighbouring item. An offset of 30 scrolls back by 30 to the
		// current item.
		int d = offset > itemH / 2 ? itemH - offset : offset < -itemH / 2 ? -itemH - offset : -offset;
		startScrolling();
		lastY = 0;
		// Runs a 300 ms animation that anim drives. Any pending tick is removed first so two loops
		// never run at once.
		scroller.startScroll(0, 0, 0, d, 300);
		removeCallbacks(anim);
		postDelayed(anim, 16);
		return true;
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Disabled or empty wheels still consume touches, so the gesture is not passed on to other
		// views.
		if (!isEnabled() || count() == 0) {
			return true;
		}
		detector.onTouchEvent(event);
		int action = event.getActionMasked();
		// The detector runs first, so a fling begun by this UP has already started the scroller
		// and isFinished is false. Otherwise, release settles the wheel, or ends the scroll if
		// there is nothing to settle.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()
				&& !justify()) {
			finishScrolling();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Row height comes from item 0 measured with no constraints. It falls back to 40 dp when
		// there are no items or the item measures 0. For example, 5 visible rows of 80 px request
		// a height of 400 px and a width of 90 dp, both passed through resolveSize.
		itemH = 0;
		if (count() > 0) {
			View v = item(0, 0);
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			v.measure(unspecified, unspecified);
			itemH = v.getMeasuredHeight();
		}
		float dp = getResources().getDisplayMetrics().density;
		if (itemH <= 0) {
			itemH = (int) (40 * dp);
		}
		setMeasuredDimension(resolveSize((int) (90 * dp), widthMeasureSpec),
				resolveSize(itemH * visible, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = count(), w = getWidth(), top = (getHeight() - itemH) / 2;
		if (n == 0 || itemH == 0) {
			return;
		}
		// Draws the centred item plus half the visible count and one extra row on each side, so
		// rows sliding in during a scroll are already drawn. With 5 visible, i runs from -3 to 3,
		// which is seven slots, each placed i item heights from the centre row and shifted by
		// offset.
		int half = visible / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = current + i;
			if (index < 0 || index >= n) {
				continue;
			}
			View v = item(index, i + half);
			v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemH, MeasureSpec.EXACTLY));
			v.layout(0, 0, w, itemH);
			int save = canvas.save();
			canvas.translate(0, top + i * itemH + offset);
			// items away from the centre are drawn faded
			canvas.saveLayerAlpha(0, 0, w, itemH, i == 0 ? 255 : 110);
			v.draw(canvas);
			canvas.restoreToCount(save);
		}
		// The two lines frame the centre row, from top to top + itemH.
		canvas.drawLine(0, top, w, top, line);
		canvas.drawLine(0, top + itemH, w, top + itemH, line);
	}
}
