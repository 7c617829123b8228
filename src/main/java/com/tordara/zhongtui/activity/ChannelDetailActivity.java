/*
 * Shows one channel received as the "channel" extra and offers four actions: listing its
 * recommended guests, chatting with it, enlarging its avatar, and switching its authorisation on
 * or off. The channel field is read once in onCreate, and init then fills every view from it. Each
 * click handler also reads the same object. The authorisation button posts to the cancel or the
 * recovery URL depending on channelStatus. On success it returns result code 2, so ChannelActivity
 * reloads its list. A server error code 10011 sends the user to login.
 */
package com.tordara.zhongtui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.app.BaseActivity;
import com.tordara.zhongtui.customview.Rounded_Image_View.RoundedImageView;
import com.tordara.zhongtui.entity.GetUserResponse;
import com.tordara.zhongtui.entity.HandleChannelResponse;
import com.tordara.zhongtui.http.MyURL;
import com.tordara.zhongtui.im.domain.User;
import com.tordara.zhongtui.im.utils.UserUtils;
import com.tordara.zhongtui.utils.SharedPreferenceUtil;

public class ChannelDetailActivity extends BaseActivity {

	@AbIocView(id = R.id.back, click = "goBack")
	private LinearLayout back;

	@AbIocView(id = R.id.head_img, click = "goImageDetail")
	private RoundedImageView head_img;

	@AbIocView(id = R.id.name)
	private TextView name;

	@AbIocView(id = R.id.nickName)
	private TextView nickName;

	@AbIocView(id = R.id.rLayout_my_recom, click = "goRecom")
	private RelativeLayout rLayout_my_recom;

	@AbIocView(id = R.id.tv_id)
	private TextView tv_id;

	@AbIocView(id = R.id.tv_phoneNum)
	private TextView tv_phoneNum;

	@AbIocView(id = R.id.tv_email)
	private TextView tv_email;

	@AbIocView(id = R.id.tv_recommendCount)
	private TextView tv_recommendCount;

	@AbIocView(id = R.id.tv_department)
	private TextView tv_department;

	@AbIocView(id = R.id.tv_unit)
	private TextView tv_unit;

	@AbIocView(id = R.id.tv_district)
	private TextView tv_district;

	@AbIocView(id = R.id.tv_resume)
	private TextView tv_resume;

	@AbIocView(id = R.id.btn_impower, click = "goImpower")
	private Button btn_impower;

	@AbIocView(id = R.id.btn_goChat, click = "goChat")
	private TextView btn_goChat;

	/**
	 * Every handler and init dereference this object, so the activity must be started with the
	 * extra present.
	 */
	private GetUserResponse channel;

	private AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_detail);
		if (getIntent() != null) {
			channel = (GetUserResponse) getIntent().getSerializableExtra(
					"channel");
		}
		// Must run after channel is read, since every displayed value comes from it.
		init();
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void goBack(View view) {
		finish();
	}

	public void goRecom(View view) {
		// A zero count only shows a toast. Otherwise the channel id goes to RecommedActivity as a
		// string extra named "uid".
		if (channel.getRecommendCount() == 0) {
			toast("没有推荐客人");
		} else {
			Intent intent = new Intent(this, RecommedActivity.class);
			intent.putExtra("uid", "" + channel.getId());
			startActivity(intent);
		}
	}

	public void goChat(View view) {
		// Fetches the local user record for this id, overwrites its avatar and nick with the
		// channel's values, and saves it back before the chat opens with the same id string.
		User user = UserUtils.getUserInfo("" + channel.getId());
		user.setAvatar(channel.getAvatar().getPhotoMiddle());
		user.setNick(channel.getUname());
		UserUtils.saveUserInfo(user);

		Intent intent = new Intent(ChannelDetailActivity.this,
				ChatActivity.class);
		intent.putExtra("userId", "" + channel.getId());
		startActivity(intent);
	}

	public void goImageDetail(View view) {
		// Does nothing when there is no big photo URL.
		if (!AbStrUtil.isEmpty(channel.getAvatar().getPhotoBig())) {
			Intent intent = new Intent(this, SpaceImageDetailActivity.class);
			intent.putExtra("images", channel.getAvatar().getPhotoBig());

			// The tapped view's screen position and size are passed with the image URL to
			// SpaceImageDetailActivity.
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			intent.putExtra("locationX", location[0]);
			intent.putExtra("locationY", location[1]);

			intent.putExtra("width", view.getWidth());
			intent.putExtra("height", view.getHeight());

			startActivity(intent);
			// Zero animation resources turn off the default activity transition.
			overridePendingTransition(0, 0);
		}
	}

	public void goImpower(View view) {
		AbRequestParams params = new AbRequestParams();
		params.put("access_token", SharedPreferenceUtil.getToken(this));
		params.put("uid", "" + channel.getId());
		String url;
		// Status 1 posts to the cancel URL. Any other status posts to the recovery URL.
		if (channel.getChannelStatus() == 1) {
			url = MyURL.CANCEL_CHANNEL;
		} else {
			url = MyURL.RECOVERY_CHANNEL;
		}
		abHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				HandleChannelResponse response = (HandleChannelResponse) AbJsonUtil
						.fromJson(content, HandleChannelResponse.class);
				// Unlike the other screens, this one uses isEmpty, so an empty error string also
				// counts as success.
				if (!AbStrUtil.isEmpty(response.getError())) {
					if (response.getError_code() == 10011) {
						startActivity(new Intent(ChannelDetailActivity.this,
								LoginActivity.class));
						finish();
						toast("账号在别处登录,需重新登录");
					} else {
						toast(response.getError());
					}
				} else {
					// The channel object is not updated after the call, so the toast is chosen
					// from the status held before the request.
					if (channel.getChannelStatus() == 1) {
						toast("渠道撤销成功");
					} else {
						toast("渠道恢复成功");
					}
					Intent intent = new Intent(ChannelDetailActivity.this,
							ChannelActivity.class);
					// Result code 2 makes ChannelActivity reload. The intent carries no data of
					// its own.
					setResult(2, intent);
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				toast(content);
			}

			@Override
			public void onFinish() {
			}
		});
	}

	private void init() {
		AbImageLoader mAbImageLoader = AbImageLoader.getInstance(this);
		if (!AbStrUtil.isEmpty(channel.getAvatar().getPhotoSmall())) {
			mAbImageLoader.display(head_img, channel.getAvatar()
					.getPhotoSmall());
		} else {
			// Falls back to a bundled default avatar when the small photo URL is empty.
			head_img.setImageResource(R.drawable.morentouxiang_012x);
		}

		name.setText(channel.getUname());
		if (!AbStrUtil.isEmpty(channel.getNickname())) {
			// The nickname is wrapped in parentheses, for example "(Sam)". The view is hidden
			// entirely when the nickname is empty.
			nickName.setText("(" + channel.getNickname() + ")");
		} else
			nickName.setVisibility(View.GONE);
		// Prefixes the numeric id, so id 42 shows as "ID_42".
		tv_id.setText("ID_" + channel.getId());
		tv_phoneNum.setText(channel.getTel());
		tv_email.setText(channel.getEmail());
		tv_recommendCount.setText("" + channel.getRecommendCount());
		tv_department.setText(channel.getDepartment());
		tv_unit.setText(channel.getUnit());
		tv_district.setText(channel.getDistrict());
		tv_resume.setText(channel.getResume());
		// Status 1 gets the revoke label, the exit style and a visible chat button. Otherwise the
		// button gets the restore label and login style, and the chat button turns INVISIBLE,
		// which still keeps its layout space.
		if (channel.getChannelStatus() == 1) {
			btn_impower.setText("取消授权");
			btn_impower.setBackground(getResources().getDrawable(
					R.drawable.btn_exit_selector));
			btn_goChat.setVisibility(View.VISIBLE);
		} else {
			btn_impower.setText("恢复授权");
			btn_impower.setBackground(getResources().getDrawable(
					R.drawable.btn_login_selector));
			btn_goChat.setVisibility(View.INVISIBLE);
		}
	}

}
