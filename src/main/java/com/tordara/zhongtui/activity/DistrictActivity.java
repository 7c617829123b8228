/*
 * Lets the user choose a district and saves it to their profile. goSelectDistrict opens a dialog
 * that holds a DistrictSelector built around the selectDistrict field, and save later reads
 * whatever text that field holds. A non-empty value is posted to EDIT_USER; on success the screen
 * returns result code 2 with the updated GetUserResponse under "user" and finishes, and an empty
 * value just finishes with no request and no result.
 */
package com.tordara.zhongtui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 * 地区
 */
public class DistrictActivity extends BaseActivity {

    @AbIocView(click = "goBack", id = R.id.back)
    private LinearLayout back;

    @AbIocView(click = "save", id = R.id.save)
    private TextView save;

    @AbIocView(click = "goSelectDistrict", id = R.id.selectDistrict)
    private EditText selectDistrict;

    private AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(this);
    private GetUserResponse user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_district);
    }

    public void goBack(View v) {
        finish();
    }

    public void goSelectDistrict(View view) {
        // Both dialog button callbacks are empty; the only link between the dialog and save is the
        // selectDistrict view given to DistrictSelector.
        AbDialogUtil.showAlertDialog("请选择地区", new DistrictSelector(selectDistrict, this).getView(), new AbAlertDialogFragment.AbDialogOnClickListener() {
            @Override
            public void onPositiveClick() {

            }

            @Override
            public void onNegativeClick() {

            }
        });
    }

    public void save(View view) {

        // Empty text skips the request and closes the screen without setting a result.
        if (!AbStrUtil.isEmpty(selectDistrict.getText().toString())) {

            AbRequestParams params = new AbRequestParams();
            params.put("access_token", SharedPreferenceUtil.getToken(this));
            params.put("district", selectDistrict.getText().toString());

            abHttpUtil.post(MyURL.EDIT_USER, params, new AbStringHttpResponseListener() {
                @Override
                public void onStart() {
                    // The progress dialog shown here is removed again in onFinish.
                    AbDialogUtil.showProgressDialog(DistrictActivity.this, 0, "请稍等...");
                }

                @Override
                public void onFinish() {

                    AbDialogUtil.removeDialog(DistrictActivity.this);
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    // The reply is parsed into GetUserResponse, and a non-null error means the
                    // save failed; 10011 goes to login, and any other error shows its text and
                    // keeps the screen open.
                    user = (GetUserResponse) AbJsonUtil.fromJson(content, GetUserResponse.class);
                    if (user.getError() != null) {
                        if (user.getError_code() == 10011) {
                            startActivity(new Intent(DistrictActivity.this, LoginActivity.class));
                            finish();
                            toast("账号在别处登录,需重新登录");
                        } else {
                            toast(user.getError());
                        }
                    } else {
                        // setResult only carries this intent as data, so its target class is never
                        // used; the "user" extra is what matters.
                        Intent intent = new Intent(DistrictActivity.this, UserInfoActivity.class);
                        intent.putExtra("user", user);
                        // Code 2 is above 1, so CheckUserInfoActivity.onActivityResult accepts it
                        // and runs init again with this user.
                        setResult(2, intent);
                        toast("保存成功");
                        finish();
                    }
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    toast(content);
                }
            });
        } else {
            finish();
        }

    }
}
