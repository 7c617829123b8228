/*
 * Edits the user's nickname. save posts non-empty text to EDIT_USER with the stored access token.
 * A reply with error code 10011 forces a new login, and other errors are shown. Success returns
 * the updated user to the caller with result code 4. Empty input closes the screen without sending
 * a request.
 */
package com.tordara.zhongtui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.app.BaseActivity;
import com.tordara.zhongtui.entity.GetUserResponse;
import com.tordara.zhongtui.http.MyURL;
import com.tordara.zhongtui.utils.SharedPreferenceUtil;

/**
 * 更新用户名
 */
public class UpdateNameActivity extends BaseActivity {
	
	@AbIocView(click="goBack", id=R.id.back)
	private LinearLayout back;
	@AbIocView(id=R.id.nickName)
	private EditText nickName;
	@AbIocView(click="save", id=R.id.save)
	private TextView save;
	/**
	 * Parsed reply from EDIT_USER. On success this object goes to the caller as the "user" extra.
	 */
	private GetUserResponse user;
	
	private AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_name);
	}
	
	public void goBack(View view) {
		finish();
	}
	
	public void save(View view) {
		if (!AbStrUtil.isEmpty(nickName.getText().toString())) {
			AbRequestParams params = new AbRequestParams();
			params.put("access_token", SharedPreferenceUtil.getToken(this));
			params.put("nickname", nickName.getText().toString());
			abHttpUtil.post(MyURL.EDIT_USER, params, new AbStringHttpResponseListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					user = (GetUserResponse) AbJsonUtil.fromJson(content, GetUserResponse.class);
					// Success is judged only by a null error field; no status field is checked.
					if (user.getError() != null) {
						// 10011 means the account was signed in elsewhere, as the toast says. The
						// user goes to LoginActivity and this screen closes.
						if(user.getError_code()==10011){
							startActivity(new Intent(UpdateNameActivity.this, LoginActivity.class));
							finish();
							toast("账号在别处登录,需重新登录");
						}else{						
							toast(user.getError());
						}
					} else {
						Intent intent = new Intent(UpdateNameActivity.this, UserInfoActivity.class);
						intent.putExtra("user", user);
						// Result code 4 marks a nickname edit. The department edit uses 5 and the
						// avatar upload uses 1.
						setResult(4, intent);
						toast("保存成功");
						finish();
					}
				}

				@Override
				public void onStart() {
					// The progress dialog stays up for the request, and onFinish removes it.
					AbDialogUtil.showProgressDialog(UpdateNameActivity.this, 0, "请稍等...");
				}

				@Override
				public void onFinish() {
					AbDialogUtil.removeDialog(UpdateNameActivity.this);
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					// On a transport failure, the raw response content is shown and the screen
					// stays open.
					toast(content);
				}

			});	
		}else {
			// With a blank field the screen closes without a request, so the nickname is left
			// unchanged.
			finish();
		}
	}

}
