/*
 * Hosts three tab fragments in R.id.content. Switching hides the shown fragment and then shows the
 * chosen one, or adds it on first use, so each fragment is created once and afterwards only hidden
 * and shown. current holds the shown index and starts at -1, so the first select always runs.
 */
package com.tordara.zhongtui.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.app.BaseActivity;

/**
 * 主页: 推荐 / 商家 / 我的 三个标签
 */
public class MainActivity extends BaseActivity {

	@AbIocView(id = R.id.tab_recommend, click = "onTab")
	private TextView tab_recommend;
	@AbIocView(id = R.id.tab_merchant, click = "onTab")
	private TextView tab_merchant;
	@AbIocView(id = R.id.tab_personal, click = "onTab")
	private TextView tab_personal;
	@AbIocView(id = R.id.btn_new_recommend, click = "newRecommend")
	private TextView btn_new_recommend;

	private TextView[] tabs;
	/**
	 * Slots match tabs by index. Each slot stays null until its tab is chosen for the first time.
	 */
	private Fragment[] fragments = new Fragment[3];
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabs = new TextView[] { tab_recommend, tab_merchant, tab_personal };
		select(0);
	}

	public void onTab(View view) {
		for (int i = 0; i < tabs.length; i++) {
			// The clicked view is matched by identity against the tab array to find its index.
			if (tabs[i] == view) {
				select(i);
			}
		}
	}

	public void newRecommend(View view) {
		intentAct(RecommedNewActivity.class);
	}

	private void select(int index) {
		// Tapping the tab that is already shown does nothing.
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(fragments[current]);
		}
		if (fragments[index] == null) {
			// Index 0 builds RecommendFragment, 1 builds MerchantFragment, and any other index
			// builds PersonalFragment.
			fragments[index] = index == 0 ? new RecommendFragment()
					: index == 1 ? new MerchantFragment() : new PersonalFragment();
			ft.add(R.id.content, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commit();
		current = index;
		// The chosen tab is marked selected and coloured title_bg; every other tab turns grey.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
			tabs[i].setTextColor(i == index ? getResources().getColor(R.color.title_bg) : Color.GRAY);
		}
	}
}
