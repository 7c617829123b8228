/*
 * Sends the user's feedback text to the server with the stored access token. submit refuses empty
 * text, posts it to ADD_SUGGESTION and parses the reply. Error code 10011 sends the user to
 * LoginActivity, other errors are shown as a toast, status 1 counts as success and closes the
 * screen, and any other status keeps the screen open.
 */
package com.tordara.zhongtui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.app.BaseActivity;
import com.tordara.zhongtui.entity.HandleChannelResponse;
import com.tordara.zhongtui.http.MyURL;
import com.tordara.zhongtui.utils.SharedPreferenceUtil;

public class SendFeedBackActivity extends BaseActivity {
	
	@AbIocView(click="goBack",id=R.id.back)
	private LinearLayout back;
	@AbIocView(id = R.id.et_feedback)
	private EditText et_feedback;
	@AbIocView(click = "submit",id=R.id.btn_submit)
	private Button btn_submit;
	/**
	 * The most recent parsed reply, overwritten on each submission.
	 */
	private HandleChannelResponse result;
	private AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(this);
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_feed_back);
	}
	
	public void goBack(View view) {
		finish();
	}
	
	public void submit(View view) {
		// Empty text stops here with a hint, and no request is sent.
		if (AbStrUtil.isEmpty(et_feedback.getText().toString())) {
			toast("请填写您的意见或建议");
		} else {
			AbRequestParams params = new AbRequestParams();
			params.put("access_token", SharedPreferenceUtil.getToken(this));
			params.put("suggestion", et_feedback.getText().toString());
			abHttpUtil.post(MyURL.ADD_SUGGESTION, params, new AbStringHttpResponseListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					result = (HandleChannelResponse) AbJsonUtil.fromJson(content, HandleChannelResponse.class);
					// The error field takes precedence, so status is checked only when error is
					// null.
					if (result.getError() != null) {
						// 10011 means the account was signed in elsewhere, as the toast says. The
						// user is sent to log in again and this screen closes.
						if(result.getError_code()==10011){
							startActivity(new Intent(SendFeedBackActivity.this, LoginActivity.class));
							finish();
							toast("账号在别处登录,需重新登录");
						}else{
							toast(result.getError());
						}
					} else {
						// Any status other than 1 is a failure. The screen stays open with the
						// text kept, so the user can resend it.
						if (result.getStatus() == 1) {
							toast("发送成功");
							finish();
						}else{
							toast("发送失败");
						}
					}
				}

				@Override
				public void onStart() {
					// Shows a progress dialog for the whole request, and onFinish removes it.
					AbDialogUtil.showProgressDialog(SendFeedBackActivity.this, 0, "请稍等...");
				}

				@Override
				public void onFinish() {
					AbDialogUtil.removeDialog(SendFeedBackActivity.this);
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					// On a transport failure, the raw response content is shown.
					toast(content);
				}


			});
		}
	}

}
