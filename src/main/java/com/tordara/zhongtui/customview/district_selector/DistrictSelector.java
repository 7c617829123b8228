/*
 * Parsed lines are kept in data, and the cities and districts helpers derive their lists from it
 * by position. So the wheel positions also serve as indexes into data: province index p, then city
 * index c at array slot c + 1. The selector registers itself as the change and click listener on
 * each wheel it builds. getView gives the caller the horizontal row of wheels.
 */
package com.tordara.zhongtui.customview.district_selector;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 地区选择: three wheels (province, city, district) over assets/district.txt. Turning one refills
 * the ones after it; every change writes "province city district" into the target field.
 * district.txt: one province a line, "province|city:district,district|city:district,...".
 */
public class DistrictSelector implements OnWheelChangedListener, OnWheelClickedListener {
	private final EditText target;
	/**
	 * One array per non-blank line. Index 0 holds the province name, and each later entry holds a
	 * "city:districts" segment.
	 */
	private final List<String[]> data = new ArrayList<String[]>();
	private final LinearLayout view;
	private final WheelView province, city, district;
	private final NameAdapter provinces, cities, districts;

	public DistrictSelector(EditText target, Context context) {
		this.target = target;
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(context.getAssets().open("district.txt"), "UTF-8"));
			// Blank lines are skipped so they never become empty provinces that would shift the
			// indexes.
			for (String s; (s = r.readLine()) != null;) {
				if (s.trim().length() > 0) {
					data.add(s.trim().split("\\|"));
				}
			}
			r.close();
		} catch (IOException e) {
			Log.e("DistrictSelector", "district.txt", e);
		}
		List<String> names = new ArrayList<String>();
		for (String[] p : data) {
			names.add(p[0]);
		}
		view = new LinearLayout(context);
		view.setBackgroundColor(Color.WHITE); // dark and light dialog themes alike
		// All three adapters are built here, and onChanged reads every one of them. The first
		// lists come from province 0 and its city 0.
		province = wheel(provinces = new NameAdapter(context, names));
		city = wheel(cities = new NameAdapter(context, cities(0)));
		district = wheel(districts = new NameAdapter(context, districts(0, 0)));
	}

	public View getView() {
		return view;
	}

	private WheelView wheel(NameAdapter adapter) {
		WheelView w = new WheelView(view.getContext());
		w.setViewAdapter(adapter);
		w.setVisibleItems(5);
		w.addChangingListener(this);
		w.addClickingListener(this);
		// Zero width with weight 1 gives each wheel an equal third of the row.
		view.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return w;
	}

	private List<String> cities(int p) {
		List<String> list = new ArrayList<String>();
		// City names are the text before the first colon in each segment from index 1 on; a
		// province index past data gives an empty list. For example, "A|B:x,y|C" yields [B, C].
		for (int i = 1; p < data.size() && i < data.get(p).length; i++) {
			list.add(data.get(p)[i].split(":")[0]);
		}
		return list;
	}

	private List<String> districts(int p, int c) {
		// City c sits at array index c + 1 because index 0 holds the province; an index past the
		// end gives an empty list.
		if (p >= data.size() || c + 1 >= data.get(p).length) {
			return new ArrayList<String>();
		}
		String[] city = data.get(p)[c + 1].split(":");
		// A city with no colon part has no districts. For "B:x,y" the list is [x, y].
		return city.length < 2 ? new ArrayList<String>() : Arrays.asList(city[1].split(","));
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		int p = province.getCurrentItem();
		// Only a province change reloads the cities. setItems resets the city wheel through its
		// observer, which does not call the change listeners, so this method is not re-entered.
		if (wheel == province) {
			cities.setItems(cities(p)); // the city wheel goes back to its first item
		}
		// A province or city change reloads the districts of the current city, which is 0 after a
		// province change. A district change needs no reload.
		if (wheel != district) {
			districts.setItems(districts(p, city.getCurrentItem()));
		}
		// name returns "" for an index past the end, so an empty wheel leaves that part blank;
		// with no districts the text is "P C " with a trailing space.
		target.setText(provinces.name(p) + " " + cities.name(city.getCurrentItem()) + " "
				+ districts.name(district.getCurrentItem()));
	}

	@Override
	public void onItemClicked(WheelView wheel, int itemIndex) {
		// Jumps the tapped wheel to that item. setCurrentItem then fires onChanged when the index
		// differs, which refreshes the later wheels and the text.
		wheel.setCurrentItem(itemIndex);
	}

	/** Shows a list of names as centred text rows. */
	private static class NameAdapter implements WheelViewAdapter {
		private final Context context;
		/**
		 * Wheels register here through registerDataSetObserver. setItems notifies them, and each
		 * one resets to its first item and redraws.
		 */
		private final DataSetObservable observable = new DataSetObservable();
		private List<String> items;

		NameAdapter(Context context, List<String> items) {
			this.context = context;
			this.items = items;
		}

		void setItems(List<String> items) {
			this.items = items;
			observable.notifyChanged();
		}

		String name(int index) {
			// An index past the end, including any index on an empty list, gives an empty string
			// instead of throwing.
			return index < items.size() ? items.get(index) : "";
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// The slot's previous view is reused only if it is a TextView; otherwise a new styled
			// one is created.
			TextView tv = convertView instanceof TextView ? (TextView) convertView : null;
			if (tv == null) {
				tv = new TextView(context);
				// Adds 10 dp of padding above and below the text, which is 20 px each at density
				// 2. This padding goes into the row height that WheelView measures from item 0.
				int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
				tv.setPadding(0, pad, 0, pad);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(16);
				tv.setTextColor(0xFF333333);
				tv.setMaxLines(1);
			}
			tv.setText(items.get(index));
			return tv;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}
	}
}
