/*
 * Collects the details of a new channel account in a form, checks the required fields locally, and
 * then posts every field with the saved access token to the add-channel endpoint. The view fields
 * are bound from the layout set in onCreate, and the AbIocView annotations wire their click
 * handlers to goBack, createChannel and showDistrict by name. If the server replies with error
 * code 10011, the user is sent to the login screen. Any other error only shows a toast. A
 * successful reply closes the screen, and ChannelActivity then reloads its list because it started
 * this screen with request code 1.
 */
package com.tordara.zhongtui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.app.BaseActivity;
import com.tordara.zhongtui.customview.district_selector.DistrictSelector;
import com.tordara.zhongtui.entity.GetUserResponse;
import com.tordara.zhongtui.http.MyURL;
import com.tordara.zhongtui.utils.SharedPreferenceUtil;

public class AddChannelActivity extends BaseActivity {

	@AbIocView(id = R.id.back, click = "goBack")
	private LinearLayout back;

	@AbIocView(id = R.id.btn_create, click = "createChannel")
	private Button btn_create;

	@AbIocView(id = R.id.name)
	private EditText name;

	@AbIocView(id = R.id.phoneNum)
	private EditText phoneNum;

	@AbIocView(id = R.id.password)
	private EditText password;

	@AbIocView(id = R.id.rePassword)
	private EditText rePassword;

	@AbIocView(id = R.id.email)
	private EditText email;

	@AbIocView(id = R.id.unit)
	private EditText unit;

	@AbIocView(id = R.id.department)
	private EditText department;

	@AbIocView(id = R.id.district, click = "showDistrict")
	private EditText district;

	@AbIocView(id = R.id.resume)
	private EditText resume;

	/**
	 * Obtained with this activity as context when the instance is constructed, before onCreate
	 * runs.
	 */
	private AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The annotated fields above refer to views inside this layout.
		setContentView(R.layout.activity_add_channel);
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void goBack(View view) {
		finish();
	}

	/**
	 * Shows a dialog that hosts a DistrictSelector built around the district field. Confirming
	 * leaves the field as it is.
	 */
	public void showDistrict(View view) {
		AbDialogUtil.showAlertDialog("请选择地区",
				new DistrictSelector(district, this).getView(),
				new AbAlertDialogFragment.AbDialogOnClickListener() {

					@Override
					public void onPositiveClick() {
					}

					@Override
					public void onNegativeClick() {
						// Cancelling wipes any district already in the field, including one typed
						// earlier.
						district.setText("");
					}

				});
	}

	/**
	 * 创建渠道
	 * 
	 * @param view
	 */
	public void createChannel(View view) {
		// The checks run in order and stop at the first failure, so only one toast appears. For
		// example, a valid name with an invalid phone number reports only the phone error. Email,
		// unit, department, district and resume are never checked.
		if (AbStrUtil.isEmpty(name.getText().toString())) {
			toast("请填写真实姓名");
		} else if (AbStrUtil.isEmpty(phoneNum.getText().toString())) {
			toast("请填写手机号码");
		} else if (!AbStrUtil.isMobileNo(phoneNum.getText().toString())) {
			toast("请填写正确的手机号码");
		} else if (AbStrUtil.isEmpty(password.getText().toString())) {
			toast("请填写密码");
		} else if (!password.getText().toString()
				.equals(rePassword.getText().toString())) {
			toast("两次输入密码不一致");
		} else {
			addChannel();
		}

	}

	/**
	 * Every field is sent, including empty optional ones, which go as empty strings.
	 */
	private void addChannel() {
		AbRequestParams params = new AbRequestParams();
		params.put("access_token", SharedPreferenceUtil.getToken(this));
		params.put("uname", name.getText().toString());
		params.put("tel", phoneNum.getText().toString());
		params.put("email", email.getText().toString());
		params.put("password", password.getText().toString());
		params.put("unit", unit.getText().toString());
		params.put("department", department.getText().toString());
		params.put("district", district.getText().toString());
		params.put("resume", resume.getText().toString());

		abHttpUtil.post(MyURL.ADD_CHANNEL, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						// A non-null error field marks the reply as a failure, whatever the HTTP
						// status was.
						GetUserResponse response = (GetUserResponse) AbJsonUtil
								.fromJson(content, GetUserResponse.class);
						if (response.getError() != null) {
							// Code 10011 means the account logged in elsewhere. The user is sent
							// to login and this screen is closed.
							if (response.getError_code() == 10011) {
								startActivity(new Intent(
										AddChannelActivity.this,
										LoginActivity.class));
								finish();
								toast("账号在别处登录,需重新登录");
							} else {
								// Error texts longer than 12 characters have their first 12
								// characters dropped before they are shown. For example, a
								// 20-character error displays only its last 8 characters.
								if (response.getError().length() > 12)
									toast(response.getError().substring(12,
											response.getError().length()));
								else
									toast(response.getError());
							}
						} else {
							toast("渠道创建成功");
							// Closing returns to ChannelActivity, whose onActivityResult reloads
							// the list for request code 1.
							finish();
						}
					}

					@Override
					public void onStart() {
						// The progress dialog covers the request and is removed in onFinish, which
						// runs after either onSuccess or onFailure.
						AbDialogUtil.showProgressDialog(
								AddChannelActivity.this, 0, "请稍等...");
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(AddChannelActivity.this);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// Shows the raw failure body as given by the HTTP helper.
						toast(content);
					}
				});

	}

}
