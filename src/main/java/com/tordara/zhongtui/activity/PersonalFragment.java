/*
 * Builds the personal page: binds the profile views and menu rows, then requests the current
 * user's info with the stored access token. A successful response fills in avatar, names, company
 * and phone, shows the channel row when utype is not 4, and sets isClick. The user info,
 * recommender and favorites rows read getUserResponse, so they do nothing until isClick is true,
 * while the setup and channel rows respond at once.
 */
package com.tordara.zhongtui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.app.BaseFragment;
import com.tordara.zhongtui.customview.Rounded_Image_View.RoundedImageView;
import com.tordara.zhongtui.entity.GetUserResponse;
import com.tordara.zhongtui.http.MyURL;
import com.tordara.zhongtui.utils.MyJsonUtils;
import com.tordara.zhongtui.utils.SharedPreferenceUtil;

public class PersonalFragment extends BaseFragment {
    private View mView;
    private AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(getActivity());
    /**
     * Null until init's request succeeds without an error; the click handlers check isClick before
     * reading it.
     */
    private GetUserResponse getUserResponse;
    private RoundedImageView head_img;
    private TextView name;
    private RelativeLayout btn_gouserinfo, btn_setup, btn_channel, btn_recommed, btn_collect;
    private TextView cname, username;
    // set once the user info has loaded
    private boolean isClick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_personal, container, false);
        name = mView.findViewById(R.id.name);
        head_img = mView.findViewById(R.id.head_img);
        btn_channel = mView.findViewById(R.id.btn_channel);
        cname = mView.findViewById(R.id.cname);
        username = mView.findViewById(R.id.username);
        btn_gouserinfo = mView.findViewById(R.id.btn_gouserinfo);
        btn_setup = mView.findViewById(R.id.btn_setup);
        btn_recommed = mView.findViewById(R.id.btn_recommed);
        btn_collect = mView.findViewById(R.id.btn_collect);
        btn_gouserinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the whole loaded response as the "user" extra; taps before the load
                // finishes are ignored.
                if (isClick) {
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                    intent.putExtra("user", getUserResponse);
                    startActivity(intent);
                }
            }
        });

        btn_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentAct(SetupActivity.class);
            }
        });

        btn_channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentAct(ChannelActivity.class);
            }
        });
        btn_recommed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClick) {
                    return;
                }
                // A recommend count of 0 shows a toast instead of opening RecommedActivity.
                if (getUserResponse.getRecommendCount() == 0) {
                    toast("没有推荐人");
                } else {
                    Intent intent = new Intent(getActivity(), RecommedActivity.class);
                    intent.putExtra("uid", SharedPreferenceUtil.getUID(getActivity()));
                    startActivity(intent);
                }
            }
        });
        btn_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClick) {
                    return;
                }
                Intent intent = new Intent(getActivity(), FavoriteActivity.class);
                intent.putExtra("name", getUserResponse.getNickname());
                // Uses the avatar's middle-size photo, while the header shows the small one.
                intent.putExtra("headImg", getUserResponse.getAvatar().getPhotoMiddle());
                startActivity(intent);
            }
        });

        // The request starts each time the view is created, so a recreated view reloads the
        // profile.
        init();
        return mView;
    }

    private void init() {
        AbRequestParams params = new AbRequestParams();
        params.put("access_token", SharedPreferenceUtil.getToken(getActivity()));
        params.put("detailed", "1");
        params.put("need_company_info","1");
        abHttpUtil.get(MyURL.GET_USER_INFO, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                if (getActivity() == null) return; // 页面已关闭
                getUserResponse = MyJsonUtils.getInstance().json2Bean(content, GetUserResponse.class);
                if (getUserResponse.getError() != null) {
                    // Error codes 10011 and 10013 open LoginActivity and finish the host activity;
                    // any other error text is toasted.
                    if (getUserResponse.getError_code() == 10011) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                        toast("账号在别处登录,需重新登录");
                    } else if (getUserResponse.getError_code() == 10013) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                        toast("登录过期,请重新登录!");
                    } else
                        toast(getUserResponse.getError());
                } else {
                    AbImageLoader.getInstance(getActivity()).display(head_img, getUserResponse.getAvatar().getPhotoSmall());
                    name.setText(getUserResponse.getUname());
                    cname.setText(getUserResponse.getCompany().getCname());
                    username.setText("账号:" + getUserResponse.getTel());
                    // Users with utype 4 keep the channel row hidden, see their nickname in place
                    // of uname, and have their company id saved to shared preferences.
                    if (getUserResponse.getUtype() != 4) {
                        btn_channel.setVisibility(View.VISIBLE);
                    } else {
                        name.setText(getUserResponse.getNickname());
                        SharedPreferenceUtil.saveCID(getActivity(), getUserResponse.getCid());
                    }
                    // Set last, so the guarded rows open only after every field above has been
                    // filled.
                    isClick = true;
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                toast(content);
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
