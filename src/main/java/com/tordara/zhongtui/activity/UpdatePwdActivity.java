/*
 * Lets the signed-in user change their password. submitUpdatePwd checks the three fields in order,
 * against each other and against the password held in SharedPreferenceUtil, and then posts the
 * change to MyURL.UPDATE_PWD. The response listener decides the outcome: a dialog stays up while
 * the request runs, error code 10011 sends the user to LoginActivity, and status 1 writes the new
 * password into both stored copies before the screen closes.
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
import com.ab.util.AbMd5;
import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.app.BaseActivity;
import com.tordara.zhongtui.entity.UpdatePwdResponse;
import com.tordara.zhongtui.http.MyURL;
import com.tordara.zhongtui.utils.SharedPreferenceUtil;

public class UpdatePwdActivity extends BaseActivity{

	/**
	 * The click attribute names the public method, taking a View, that handles taps on this view;
	 * here that is submitUpdatePwd.
	 */
	@AbIocView(id=R.id.btn_updatePwd,click="submitUpdatePwd")
	private Button btn_updatePwd;
	@AbIocView(id=R.id.back,click="goBack")
	private LinearLayout back;
	@AbIocView(id=R.id.newPwd)
	private EditText newPwd;
	@AbIocView(id=R.id.now_pwd)
	private EditText now_pwd;
	@AbIocView(id=R.id.renewPwd)
	private EditText renewPwd;
	
	private AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(this);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
	}

	public void goBack(View view){
		finish();
	}
	
	/**
	 * Only the first failing check shows a toast, so an empty current password is reported before
	 * a wrong one, and no request goes out until all five checks pass.
	 */
	public void submitUpdatePwd(View view){
		String nowPwd = now_pwd.getText().toString();
		String newPasswordString = newPwd.getText().toString();
		String confirmPwd = renewPwd.getText().toString();
		if (AbStrUtil.isEmpty(nowPwd)) {// 校验当前密码
			toast("请输入当前密码");
		}else if(!SharedPreferenceUtil.getTempPwd(this).equals(nowPwd)){
			toast("请输入正确的当前密码");
		} else if (AbStrUtil.isEmpty(newPasswordString)) {
			toast("请输入新密码");
		} else if (AbStrUtil.isEmpty(confirmPwd)) {
			toast("请输入确认密码");
		} else if (!newPasswordString.equals(confirmPwd)) {
			toast("两次输入的新密码不相同");
		} else {
			AbRequestParams params = new AbRequestParams();
			params.put("access_token", SharedPreferenceUtil.getToken(UpdatePwdActivity.this));
			// The server gets the MD5 of the stored username joined with the stored password, not
			// the typed text; the check above has already made the two passwords equal.
			params.put("password", AbMd5.MD5(SharedPreferenceUtil.getUsername(this)+SharedPreferenceUtil.getTempPwd(this)));
			params.put("new_password", newPasswordString);
			params.put("re_password", confirmPwd);
			abHttpUtil.post(MyURL.UPDATE_PWD, params, new AbStringHttpResponseListener(){

				@Override
				public void onSuccess(int statusCode, String content) {
					UpdatePwdResponse result = (UpdatePwdResponse) AbJsonUtil.fromJson(content, UpdatePwdResponse.class);
					if (!AbStrUtil.isEmpty(result.getError())) {
						// 10011: the account was logged in elsewhere, so log in again
						if (result.getError_code() == 10011) {
							Intent intent = new Intent(UpdatePwdActivity.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
							toast("账号在别处登录,需重新登录");
						} else {
							toast(result.getError());
						}
					} else {
						// Only status 1 saves the password and closes the screen. Status 0 shows a
						// retry message, and any other status leaves the screen open with no
						// message.
						if (result.getStatus() == 1) {
							toast("密码修改成功");
							// Both stored copies are taken from the confirm field, which equals
							// the new password after the checks. The next change is then compared
							// against it.
							SharedPreferenceUtil.saveTempPwd(UpdatePwdActivity.this, renewPwd.getText().toString());
							SharedPreferenceUtil.savePassword(UpdatePwdActivity.this, renewPwd.getText().toString());
							UpdatePwdActivity.this.finish();
						} 
						if(result.getStatus() == 0){
							toast("密码修改失败,请重试");
						}
					}
				}

				@Override
				public void onStart() {
					AbDialogUtil.showAlertDialog(UpdatePwdActivity.this, "请稍等...");
				}
				@Override
				public void onFinish() {
					AbDialogUtil.removeDialog(UpdatePwdActivity.this);
				}
				
				@Override
				public void onFailure(int statusCode, String content,Throwable error) {
					toast(content);
				}
				
			});
		}
	}
	
}
