/*
 * Base class for the app's screens, built on AbActivity. It adds one reused Toast, a shortcut that
 * starts another activity by class, and a combined date-and-time dialog that writes its choice
 * into a TextView.
 */
package com.tordara.zhongtui.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ab.activity.AbActivity;

import java.util.Calendar;
import java.util.Locale;

public class BaseActivity extends AbActivity {
	/** Toast对象 */
	private Toast toast = null;

	/**
	 * 短暂显示Toast提示(来自String).
	 * @param text
	 */
	public void toast(String text) {
		// Null or empty text shows nothing. Reusing the single Toast replaces a message already
		// showing instead of queuing another.
		if (text != null && !text.equals("")) {
			if (toast == null) {
				toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			} else {
				toast.setText(text);
			}
			toast.show();
		}
	}

	/**
	 * 跳转
	 * @param clas 被跳转的类名
	 */
	protected void intentAct(Class<?> clas) {
		Intent it = new Intent(this, clas);
		startActivity(it);
	}

	/**
	 * 日期时间选择框, 确定后把 "yyyy-MM-dd HH:mm" 写入target.
	 * maxDate/minDate 为 "年-月-日", 月从0开始 (同month).
	 */
	public void showLeaveDatePicker(final TextView target, final DatePicker datePicker, final TimePicker timePicker,
			String maxDate, String minDate, int year, int month, int day, int hour, int minute) {
		// Sets the starting date with no change listener. month is zero-based here, as DatePicker
		// expects.
		datePicker.init(year, month, day, null);
		// Both limits go through toMillis, which reads the middle part as a zero-based month the
		// way Calendar does, so a middle part of 0 means January.
		datePicker.setMaxDate(toMillis(maxDate));
		datePicker.setMinDate(toMillis(minDate));
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(timePicker);
		new AlertDialog.Builder(this).setTitle("选择时间").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// DatePicker months start at 0, so 1 is added. For example, month index 2,
						// day 5 at 9:07 is written with month 03, day 05 and time 09:07.
						target.setText(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", datePicker.getYear(),
								datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
					}
				}).setNegativeButton("取消", null).show();
	}

	private long toMillis(String date) {
		// Expects exactly three dash-separated numbers. Fewer parts throw an index error, and
		// non-numeric text throws NumberFormatException.
		String[] s = date.split("-");
		Calendar c = Calendar.getInstance();
		// clear() wipes the current time of day, so the result is midnight at the start of that
		// day in the default time zone.
		c.clear();
		c.set(Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]));
		return c.getTimeInMillis();
	}
}
