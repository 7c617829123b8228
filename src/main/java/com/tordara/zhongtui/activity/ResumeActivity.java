/*
 * Lets the user edit their resume text, capped at 200 characters. The text starts from the
 * "resume" intent extra, and every edit is checked by a TextWatcher. Saving posts the text to the
 * edit-user endpoint. On success it returns the updated user to the caller with result code 3.
 * Empty text closes the screen without sending anything.
 */
package com.tordara.zhongtui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.tordara.zhongtui.app.MyApplication;
import com.tordara.zhongtui.entity.GetUserResponse;
import com.tordara.zhongtui.http.MyURL;
import com.tordara.zhongtui.utils.SharedPreferenceUtil;

public class ResumeActivity extends BaseActivity {
	@AbIocView(id = R.id.back,click="goBack")
	private LinearLayout back;
	@AbIocView(id = R.id.save,click="save")
	private TextView save;
	@AbIocView(id = R.id.resume)
	private EditText resume;
	/**
	 * Snapshot of the text taken in beforeTextChanged, which onTextChanged restores when an edit
	 * goes over the limit.
	 */
	private String previousText;
	private GetUserResponse user;
	private AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(MyApplication.getInstance().getApplicationContext());
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume);
        if (getIntent()!=null) {
        	resume.setText(getIntent().getStringExtra("resume"));
		}
        resume.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            	// Rejects the whole edit rather than cutting it short. For example, pasting 5
            	// characters into 198 gives 203, so the text goes back to the 198 characters and
            	// the cursor moves to the end. setText calls the watcher again, but the restored
            	// text is within the limit, so nothing more happens.
            	if (resume.getText().length()>200) {
            		toast("您的输入超出200个字符长度限制");
            		resume.getSelectionStart();
            		resume.setText(previousText);
            		resume.setSelection(resume.getText().length());
				}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            	previousText = s+"";
            }

            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
    }
    
    public void goBack(View view){
    	finish();
    }
    
    public void save(View view){
    	// Only non-empty text is sent. Clearing the field and saving just closes the screen, so
    	// the server never receives an empty resume.
    	if (!AbStrUtil.isEmpty(resume.getText().toString())) {
	    	AbRequestParams params = new AbRequestParams();
	    	params.put("access_token", SharedPreferenceUtil.getToken(this));
	    	params.put("resume", resume.getText().toString());
	    	abHttpUtil.post(MyURL.EDIT_USER,params,new AbStringHttpResponseListener() {
	
				@Override
				public void onStart() {
					// The progress dialog shown here is removed in onFinish, which runs after both
					// success and failure.
					AbDialogUtil.showProgressDialog(ResumeActivity.this, 0, "请稍等...");
				}
	
				@Override
				public void onFinish() {
					AbDialogUtil.removeDialog(ResumeActivity.this);
				}
	
				@Override
				public void onSuccess(int statusCode, String content) {
					// The reply is parsed as the updated user, and that object goes back to the
					// caller.
					user = (GetUserResponse) AbJsonUtil.fromJson(content,
							GetUserResponse.class);
	
					if (user.getError() != null) {
						if (user.getError_code()==10011) {
							startActivity(new Intent(
									ResumeActivity.this, LoginActivity.class));
							finish();
							toast("账号在别处登录,需重新登录");
						}else{
							toast(user.getError());
						}
					} else {
						Intent intent = new Intent(ResumeActivity.this, UserInfoActivity.class);
						intent.putExtra("user", user);
						// The caller receives result code 3 with the updated user in the "user"
						// extra.
						setResult(3,intent);
						toast("保存成功");
						finish();
					}
				}
	
				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					// On failure the response body is shown as the toast, and the screen stays
					// open so the user can retry.
					toast(content);
				}
			});
    	}else{
    		finish();
    	}
    }
}
