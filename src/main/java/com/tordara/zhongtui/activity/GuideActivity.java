/*
 * Steps through three welcome pages. Each page pairs the text in TEXTS with the background colour
 * in COLORS at the same index. Tapping the page or the next button moves forward one page, and the
 * start button closes the screen.
 */
package com.tordara.zhongtui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.app.BaseActivity;

/**
 * 欢迎页 (SetupActivity 传入 type=2)
 */
public class GuideActivity extends BaseActivity {

	@AbIocView(id = R.id.guide_page, click = "next")
	private LinearLayout guide_page;
	@AbIocView(id = R.id.guide_text)
	private TextView guide_text;
	@AbIocView(id = R.id.btn_next, click = "next")
	private TextView btn_next;
	@AbIocView(id = R.id.btn_start, click = "start")
	private TextView btn_start;

	/**
	 * TEXTS and COLORS must stay the same length, because show indexes both with the same page
	 * number.
	 */
	private static final String[] TEXTS = { "推荐客户, 轻松获得奖励", "随时查看推荐进度", "商家项目与动态一手掌握" };
	private static final int[] COLORS = { 0xFF2D7DD2, 0xFF3BB273, 0xFFE1A100 };
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		show(0);
	}

	public void next(View view) {
		// On the last page (index 2) further taps do nothing; show has already hidden the next
		// button there.
		if (page < TEXTS.length - 1) {
			show(page + 1);
		}
	}

	public void start(View view) {
		finish();
	}

	private void show(int i) {
		page = i;
		guide_page.setBackgroundColor(COLORS[i]);
		guide_text.setText(TEXTS[i]);
		btn_next.setVisibility(i < TEXTS.length - 1 ? View.VISIBLE : View.GONE);
	}
}
