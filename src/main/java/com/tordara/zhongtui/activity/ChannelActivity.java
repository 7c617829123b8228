/*
 * Fetches the channel list from the server, sorts it newest first, and opens a detail screen for
 * the tapped row. The result list is shared with ChannelListAdapter, so each load refills that
 * same list object and then notifies the adapter. init performs every load. onCreate calls it with
 * type 0, which shows a progress dialog. onActivityResult calls it quietly after returning from
 * the add screen, or from a detail screen that reports result code 2. A server error code 10011
 * sends the user to the login screen.
 */
package com.tordara.zhongtui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.view.ioc.AbIocView;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.adapter.ChannelListAdapter;
import com.tordara.zhongtui.app.BaseActivity;
import com.tordara.zhongtui.entity.GetChannelResponse;
import com.tordara.zhongtui.entity.GetUserResponse;
import com.tordara.zhongtui.http.MyURL;
import com.tordara.zhongtui.utils.MyDateUtils;
import com.tordara.zhongtui.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ChannelActivity extends BaseActivity {

	@AbIocView(id = R.id.back, click = "goBack")
	private LinearLayout back;

	@AbIocView(id = R.id.add, click = "add")
	private LinearLayout add;

	@AbIocView(id = R.id.listView)
	private ListView listView;

	private ChannelListAdapter adapter;

	private AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(this);

	/**
	 * Holds the most recent parsed reply. It is overwritten on each load.
	 */
	private GetChannelResponse response;

	/**
	 * The adapter holds this same list, so it must be changed in place and never reassigned, or
	 * the adapter would keep showing the old contents.
	 */
	private List<GetUserResponse> result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);
		result = new ArrayList<GetUserResponse>();
		adapter = new ChannelListAdapter(this, result);
		listView.setAdapter(adapter);
		init(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ChannelActivity.this,
						ChannelDetailActivity.class);
				// The whole entry is passed as an extra, and ChannelDetailActivity reads it back
				// with getSerializableExtra. Request code 2 plus result code 2 from that screen
				// triggers a reload.
				intent.putExtra("channel", result.get(position));
				startActivityForResult(intent, 2);
			}
		});
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void goBack(View view) {
		finish();
	}

	public void add(View view) {
		// Request code 1 makes onActivityResult reload whatever the result, including a plain back
		// press.
		startActivityForResult(new Intent(this, AddChannelActivity.class), 1);
	}

	/**
	 * @param type 0 shows a progress dialog while loading
	 */
	private void init(final int type) {
		// Requests up to 1000 channels with detailed fields in a single page. Any type other than
		// 0 loads without a progress dialog.
		AbRequestParams params = new AbRequestParams();
		params.put("access_token", SharedPreferenceUtil.getToken(this));
		params.put("count", "1000");
		params.put("detailed", "1");
		abHttpUtil.get(MyURL.GET_CHANNELS_LIST, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						response = (GetChannelResponse) AbJsonUtil.fromJson(
								content, GetChannelResponse.class);
						if (response.getError() != null) {
							if (response.getError_code() == 10011) {
								startActivity(new Intent(ChannelActivity.this,
										LoginActivity.class));
								finish();
								toast("账号在别处登录,需重新登录");
							} else {
								toast(response.getError());
							}
						} else {
							// When the total is zero, the old rows stay on screen and only a toast
							// appears.
							if (response.getTotal() > 0) {
								// Clearing and refilling keeps the list object that the adapter
								// holds.
								result.clear();
								result.addAll(response.getResult());
								// newest first
								Collections.sort(result,
										new Comparator<GetUserResponse>() {

											@Override
											public int compare(
													GetUserResponse lhs,
													GetUserResponse rhs) {
												// The long literal makes the product long. For
												// example, a seconds value of 1,500,000,000 becomes
												// 1,500,000,000,000 ms without int overflow.
												Date date1 = MyDateUtils
														.longToDate(lhs
																.getCreateTime() * 1000L);
												Date date2 = MyDateUtils
														.longToDate(rhs
																.getCreateTime() * 1000L);
												// Returning 1 when lhs is earlier puts later dates
												// first. Entries with equal times keep their server
												// order, because Collections.sort is stable.
												if (date1.before(date2)) {
													return 1;
												} else if (date2.before(date1)) {
													return -1;
												} else
													return 0;
											}
										});
								// Notified once, after sorting, so the list redraws in its final
								// order.
								adapter.notifyDataSetChanged();
							} else {
								toast("暂无数据");
							}
						}
					}

					@Override
					public void onStart() {
						if (type == 0) {
							AbDialogUtil.showProgressDialog(
									ChannelActivity.this, 0, "请稍等...");
						}
					}

					@Override
					public void onFinish() {
						if (type == 0) {
							AbDialogUtil.removeDialog(ChannelActivity.this);
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						toast(content);
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 is set by ChannelDetailActivity after it revokes or restores a channel.
		if (resultCode == 2) {
			init(2);
		}
		if (requestCode == 1) {
			init(1);
		}
	}

}
