/*
 * Logs in by posting the phone number, plus an MD5 of phone and password, to MyURL.LOGIN, then
 * decodes the JSON reply into LoginResult. If the reply has a token and no error, it saves the
 * credentials, token and uid through SharedPreferenceUtil. It then logs into the chat service with
 * the uid and the raw password, and opens the main screen whether that second login succeeds or
 * fails. A progress dialog covers the request from onStart to onFinish.
 */
package com.tordara.zhongtui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbMd5;
import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.app.BaseActivity;
import com.tordara.zhongtui.app.MyApplication;
import com.tordara.zhongtui.http.MyURL;
import com.tordara.zhongtui.utils.SharedPreferenceUtil;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

	@AbIocView(id = R.id.et_phone)
	private EditText et_phone;
	@AbIocView(id = R.id.et_pwd)
	private EditText et_pwd;
	@AbIocView(id = R.id.btn_login, click = "login")
	private Button btn_login;

	/** 登录接口的返回 */
	private static class LoginResult {
		String access_token;
		String uid;
		String error;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Pre-fills the phone field with the last saved username.
		et_phone.setText(SharedPreferenceUtil.getUsername(this));
	}

	public void login(View view) {
		// Only the phone is trimmed; the password is used exactly as typed.
		final String username = et_phone.getText().toString().trim();
		final String pwd = et_pwd.getText().toString();
		if (AbStrUtil.isEmpty(username)) {
			toast("请输入手机号");
			return;
		}
		if (AbStrUtil.isEmpty(pwd)) {
			toast("请输入密码");
			return;
		}
		// The hash input is the trimmed phone followed directly by the password, so phone 100 with
		// password abc hashes "100abc".
		final String md5 = AbMd5.MD5(username + pwd);
		AbRequestParams params = new AbRequestParams();
		params.put("username", username);
		params.put("password", md5);
		AbHttpUtil.getInstance(this).post(MyURL.LOGIN, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(LoginActivity.this, 0, "正在登录...");
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(LoginActivity.this);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				LoginResult r = (LoginResult) AbJsonUtil.fromJson(content, LoginResult.class);
				// A missing reply, any error text, or a missing token all count as failure. The
				// toast shows the server's error when there is one and a generic message
				// otherwise.
				if (r == null || !AbStrUtil.isEmpty(r.error) || AbStrUtil.isEmpty(r.access_token)) {
					toast(r == null || AbStrUtil.isEmpty(r.error) ? "登录失败" : r.error);
					return;
				}
				final String uid = r.uid;
				SharedPreferenceUtil.saveUsername(LoginActivity.this, username);
				SharedPreferenceUtil.savePassword(LoginActivity.this, pwd);
				SharedPreferenceUtil.saveToken(LoginActivity.this, r.access_token);
				SharedPreferenceUtil.saveUID(LoginActivity.this, uid);
				SharedPreferenceUtil.saveTempPwd(LoginActivity.this, pwd);
				// 登录环信, 成败都进入主页
				EMChatManager.getInstance().login(uid, pwd, new EMCallBack() {
					@Override
					public void onSuccess() {
						// Only a successful chat login records uid and password in MyApplication.
						MyApplication.getInstance().setUserName(uid);
						MyApplication.getInstance().setPassword(pwd);
						goMain();
					}

					@Override
					public void onError(int code, String message) {
						goMain();
					}

					@Override
					public void onProgress(int progress, String status) {
					}
				});
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Shows the raw response body. BaseActivity.toast ignores null or empty text, so a
				// failure with no body shows nothing.
				toast(content);
			}
		});
	}

	private void goMain() {
		// Both chat callbacks end here, so the screen switch is posted to the UI thread. The
		// isFinishing check skips it when this screen is already closing.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					intentAct(MainActivity.class);
					finish();
				}
			}
		});
	}
}
