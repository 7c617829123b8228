/*
 * Settings screen: shows the installed version label and links to the guide, feedback and
 * agreement screens. It also handles logout. exit asks for confirmation, then starts LoginActivity
 * in a fresh task, logs out of the EMChatManager chat session and finishes this screen.
 */
package com.tordara.zhongtui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.easemob.chat.EMChatManager;
import com.igexin.sdk.PushManager;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.app.BaseActivity;

/**
 * 设置
 */
public class SetupActivity extends BaseActivity {
	
	@AbIocView(click="goBack",id=R.id.back)
	private LinearLayout back;
	@AbIocView(id=R.id.version)
	private TextView version;
	@AbIocView(click="goWelcomePage",id=R.id.goWelcomePage)
	private RelativeLayout goWelcomePage;
	@AbIocView(click="goFeedback",id=R.id.goFeedback)
	private RelativeLayout goFeedback;
	@AbIocView(click="goAgreement",id=R.id.tv_agreement)
	private TextView	 tv_agreement;
	
	@AbIocView(click = "exit", id = R.id.btn_exit)
	private Button btn_exit;
 
	private PushManager pushManager = PushManager.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		// Reads versionName from this app's own package info to build "v" + versionName + " for
		// Android". If the lookup fails, the stack trace is printed and the label stays as the
		// layout defines it.
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version.setText("v"+packageInfo.versionName+" for Android");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void goBack(View view) {
		finish();
	}
 
	public void exit(View view) {
		AbDialogUtil.showAlertDialog(this, "退出", "您确定退出?",
				new AbAlertDialogFragment.AbDialogOnClickListener() {

					@Override
					public void onPositiveClick() {
						// Starting LoginActivity with NEW_TASK and CLEAR_TASK clears the old
						// task's activities, so Back can't return to logged-in screens.
						Intent intent = new Intent(SetupActivity.this, LoginActivity.class);
						// CLEAR_TASK only takes effect together with NEW_TASK
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						EMChatManager.getInstance().logout();
						finish();
					}

					@Override
					public void onNegativeClick() {
					}
				});
	}

	public void goWelcomePage(View view) {
		Intent intent = new Intent(this, GuideActivity.class);
		// Opens GuideActivity with the extra "type" set to 2.
		intent.putExtra("type", 2);
		startActivity(intent);
	}

	public void goFeedback(View view) {
		intentAct(SendFeedBackActivity.class);
	}
	
	public void goAgreement(View view) {
		intentAct(AgreementWebActivity.class);
	}

}
