/*
 * Saves the unit field of the user profile. save posts the text with the stored access token to
 * MyURL.EDIT_USER. On success it hands the updated GetUserResponse back to the caller under result
 * code 6, so UserInfoActivity can redraw. An empty field skips the request.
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

public class UpdateUnitActivity extends BaseActivity {

	@AbIocView(id = R.id.back, click = "goBack")
	private LinearLayout back;
	@AbIocView(id = R.id.save, click = "save")
	private TextView save;
	@AbIocView(id = R.id.unit)
	private EditText unit;
	/**
	 * Holds the parsed response of the last save; this is the object placed in the result intent.
	 */
	private GetUserResponse user;

	private AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(this); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_unit);
	}

	public void goBack(View view) {
		finish();
	}

	public void save(View view) {
		// Empty text does not clear the unit: the screen just closes without setting a result.
		if (!AbStrUtil.isEmpty(unit.getText().toString())) {
			AbRequestParams params = new AbRequestParams();
			params.put("access_token", SharedPreferenceUtil.getToken(UpdateUnitActivity.this));
			params.put("unit", unit.getText().toString());
			abHttpUtil.post(
					MyURL.EDIT_USER,
					params, new AbStringHttpResponseListener() {

						@Override
						public void onSuccess(int statusCode, String content) {
							user = (GetUserResponse) AbJsonUtil.fromJson(content,
									GetUserResponse.class);
							// Only a null error counts as success. Code 10011 restarts login, as
							// in UpdatePwdActivity.
							if (user.getError() != null) {
								// 10011: the account was logged in elsewhere, so log in again
								if (user.getError_code() == 10011) {
									Intent intent = new Intent(
											UpdateUnitActivity.this,
											LoginActivity.class);
									startActivity(intent);
									finish();
									toast("账号在别处登录,需重新登录");
								} else {
									toast(user.getError());
								}
							} else {
								Intent i = new Intent(UpdateUnitActivity.this,UserInfoActivity.class);
								i.putExtra("user", user);
								// UserInfoActivity rereads "user" and calls init for any result
								// code above 1, so 6 triggers a full redraw with this response.
								UpdateUnitActivity.this.setResult(6, i);
								toast("保存成功");
								UpdateUnitActivity.this.finish();
							}
						}

						@Override
						public void onStart() {
							// Shows a progress dialog for the length of the request; onFinish
							// removes it.
							AbDialogUtil.showProgressDialog(
									UpdateUnitActivity.this, 0, "请稍等...");
						}

						@Override
						public void onFinish() {
							AbDialogUtil.removeDialog(UpdateUnitActivity.this);
						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							toast(content);
						}

					});
		} else {
			finish();
		}
	}

}
