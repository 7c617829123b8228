/*
 * Shows the logged-in user's profile header and a pull-to-refresh list of recommends, all loaded
 * from the server. onCreateView builds the views and an adapter over the shared `result` list,
 * then calls init() for the user info and initListView for the list. onResume repeats both.
 * initListView's type argument picks the mode: 0 is the first load, 1 is a refresh that replaces
 * the list, and 2 appends the next page. Each response handler returns early when the fragment has
 * no activity, and error code 10011 sends the user to LoginActivity.
 */
package com.tordara.zhongtui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.adapter.RecommendListAdapter;
import com.tordara.zhongtui.app.BaseFragment;
import com.tordara.zhongtui.app.MyApplication;
import com.tordara.zhongtui.customview.CircleImageView;
import com.tordara.zhongtui.entity.GetRecommendsObj;
import com.tordara.zhongtui.entity.GetRecommendsResponse;
import com.tordara.zhongtui.entity.GetUserResponse;
import com.tordara.zhongtui.entity.UpdatePwdResponse;
import com.tordara.zhongtui.http.MyURL;
import com.tordara.zhongtui.im.utils.HXPreferenceUtils;
import com.tordara.zhongtui.utils.MyJsonUtils;
import com.tordara.zhongtui.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {

    private View       mView;
    private AbPullToRefreshView mAbPullToRefreshView = null;
    private ListView listView;
    private RelativeLayout nothing;
    private CircleImageView head_img;
    private TextView name;
	private TextView user_type;
	private TextView merchant_name;
	private ImageView btn_channel;
	private RecommendListAdapter adapter;
	/**
	 * Set true only in init()'s success branch. The head image click uses it to choose between the
	 * profile screen and the login screen.
	 */
	private boolean isClick;
    private AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(MyApplication.getInstance().getApplicationContext());
    /**
     * Holds the last parsed user reply, which the head image click passes to UserInfoActivity.
     */
    private GetUserResponse getUserResponse;
    private GetRecommendsResponse getRecommendsResponse;
    
    /**
     * The adapter is built on this same list instance, so every change is made in place (clear,
     * addAll, remove) and then followed by notifyDataSetChanged.
     */
    private List<GetRecommendsObj> result;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_recommend, container, false);
    
        mAbPullToRefreshView = mView.findViewById(R.id.mAbPullToRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        
        listView = mView.findViewById(R.id.listView);
        nothing = mView.findViewById(R.id.nothing);
        
        head_img = mView.findViewById(R.id.head_img);
        name = mView.findViewById(R.id.name);
        user_type = mView.findViewById(R.id.user_type);
        merchant_name = mView.findViewById(R.id.merchant_name);
        btn_channel = mView.findViewById(R.id.btn_channel);
        
        result = new ArrayList<GetRecommendsObj>();
        adapter = new RecommendListAdapter(getActivity(),result);
        listView.setAdapter(adapter);
		init();
		// Type 0 replaces the list like a refresh, but onFinish stops no pull animation for it.
		// onResume also runs after creation, so the first display sends a type 1 request too.
		initListView(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),RecommendDetailActivity.class);
				intent.putExtra("recommend", result.get(position));
				startActivity(intent);
			}
        	
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// A long press asks for confirmation, naming the item's customer, before deleting.
				// Returning true keeps the long press from also firing the item click.
				AbDialogUtil.showAlertDialog(getActivity(), "删除", "是否确定删除 "+ result.get(position).getCustomer().getCname(),new AbAlertDialogFragment.AbDialogOnClickListener(){

					@Override
					public void onPositiveClick() {
						// The position is captured at long-press time. deleteRecommend removes the
						// item by its id, not by this index.
						deleteRecommend(result.get(position).getId(),position);
					}

					@Override
					public void onNegativeClick() {
						
					}});
				return true;
			}
        	
		});
		
		btn_channel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				intentAct(ChannelActivity.class);
			}});
		
		head_img.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Before user info has loaded successfully, a tap goes to LoginActivity and
				// finishes the host activity.
				if(isClick){
					Intent intent = new Intent(getActivity(), UserInfoActivity.class);
					intent.putExtra("user", getUserResponse);
					startActivity(intent);
				}else{
					intentAct(LoginActivity.class);
					getActivity().finish();
				}
			}});
		

        return mView;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
        // Each return to this screen reloads the user header and the first page of the list.
        initListView(1);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
    	// Loads the page after the current last item, using its id as max_id.
    	initListView(2);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
    	initListView(1);
    }
    
    /**
     * Posts the id with the access token. The list changes only when the server answers with
     * status 1 and no error.
     */
    private void deleteRecommend(int id,final int position){
        AbRequestParams params = new AbRequestParams();
        params.put("access_token", SharedPreferenceUtil.getToken(getActivity()));
        params.put("id",id+"");
        abHttpUtil.post(MyURL.DELETE_RECOMMEND, params,new AbStringHttpResponseListener() {

            //获取数据成功会调用这里
            @Override
            public void onSuccess(int statusCode, String content) {
                if (getActivity() == null) return; // 页面已关闭
                UpdatePwdResponse deleteRecommendResponse = (UpdatePwdResponse) AbJsonUtil.fromJson(content, UpdatePwdResponse.class);

                // Only code 10011 triggers a re-login here. Any other error text is shown as a
                // toast.
                if(!AbStrUtil.isEmpty(deleteRecommendResponse.getError())){
                	if (deleteRecommendResponse.getError_code()==10011) {
						startActivity(new Intent(
								getActivity(), LoginActivity.class));
						getActivity().finish();
						toast("账号在别处登录,需重新登录");
					}else{
						toast(deleteRecommendResponse.getError());
					}
                }else{
                	// A status of 1 removes the item and 0 shows a retry message. Any other status
                	// changes nothing and shows nothing.
                	if(deleteRecommendResponse.getStatus()==1){
                		toast("删除成功");
                		// 按id删除: 等待期间列表可能已刷新, position 不再可靠
                		for (int i = 0; i < result.size(); i++) {
                			if (result.get(i).getId() == id) {
                				result.remove(i);
                				break;
                			}
                		}
                		adapter.notifyDataSetChanged();
                	}
                    if(deleteRecommendResponse.getStatus()==0){
                    	toast("删除失败,请重试");
                    }
                }
            }

            //开始执行前
            @Override
            public void onStart() {

            }

            //失败，调用
            @Override
            public void onFailure(int statusCode, String content,Throwable error) {
                // On a network or HTTP failure, the response body is shown as the toast text.
                toast(content);
            }

            //完成后调用，失败，成功
            @Override
            public void onFinish() {

            }
        });
    }
    
    /**
     * 初始化获取用户信息
     */
    private void init(){
        // Requests detailed user info, including company info, and fills the header views from the
        // reply.
        AbRequestParams params = new AbRequestParams();
        params.put("access_token",SharedPreferenceUtil.getToken(getActivity()));
        params.put("detailed", "1");
		params.put("need_company_info",  "1");
        abHttpUtil.get(MyURL.GET_USER_INFO,params,new AbStringHttpResponseListener() {

            //获取数据成功会调用这里
            @Override
            public void onSuccess(int statusCode, String content) {
                if (getActivity() == null) return; // 页面已关闭
                getUserResponse = MyJsonUtils.getInstance().json2Bean(content, GetUserResponse.class);

                // Codes 10011 (logged in elsewhere) and 10013 (login expired) both open
                // LoginActivity and finish the host activity.
                if(getUserResponse.getError()!=null){
                	if (getUserResponse.getError_code()==10011) {
						startActivity(new Intent(
								getActivity(), LoginActivity.class));
						getActivity().finish();
						toast("账号在别处登录,需重新登录");
					}else if (getUserResponse.getError_code()==10013) {
						startActivity(new Intent(
								getActivity(), LoginActivity.class));
						getActivity().finish();
						toast("登录过期,请重新登录!");
					}else{
						toast(getUserResponse.getError());
					}
                }else{
                    AbImageLoader.getInstance(getActivity()).display(head_img,getUserResponse.getAvatar().getPhotoSmall());
                    name.setText(getUserResponse.getUname());
                    merchant_name.setText(getUserResponse.getCompany().getCname());
                    // Maps utype 0 to 4 to role labels. Any other value leaves the label as it
                    // was.
                    switch (getUserResponse.getUtype()) {
	        			case 0:
	        				user_type.setText("商户管理员");
	        				break;
	        			case 1:
	        				user_type.setText("商户前台接待");
	        				break;
	        			case 2:
	        				user_type.setText("超级业务员");
	        				break;
	        			case 3:
	        				user_type.setText("业务员");
	        				break;
	        			case 4:
	        				user_type.setText("渠道");
	        				break;
        			}
                    // Users whose utype is not 4 get the channel button. Utype 4 users instead see
                    // their nickname in place of uname, and their cid is saved to preferences.
                    // This code never hides the button again once shown.
                    if (getUserResponse.getUtype()!=4) {
						btn_channel.setVisibility(View.VISIBLE);
					}else{
						name.setText(getUserResponse.getNickname());
						SharedPreferenceUtil.saveCID(getActivity(), getUserResponse.getCid());
					}
                    // Enables the head image link to the profile screen, now that getUserResponse
                    // holds a successful reply.
                    isClick = true;
					// Stores the middle-size avatar and uname in HXPreferenceUtils.
					HXPreferenceUtils.getInstance().setCurrentUserAvatar(getUserResponse.getAvatar().getPhotoMiddle());
					HXPreferenceUtils.getInstance().setCurrentUserNick(getUserResponse.getUname());
                }
            }

            //开始执行前
            @Override
            public void onStart() {

            }

            //失败，调用
            @Override
            public void onFailure(int statusCode, String content,Throwable error) {
            	toast(content);
            }

            //完成后调用，失败，成功
            @Override
            public void onFinish() {

            }
        });
    }
    
    
    /**
     * 获取列表数据
     */
    private void initListView(final int type){
        AbRequestParams params = new AbRequestParams();
        params.put("access_token",SharedPreferenceUtil.getToken(getActivity()));
        params.put("uid",SharedPreferenceUtil.getUID(getActivity()));
        params.put("detailed", "1");
		params.put("need_channel",  "1");
		// For type 2, max_id is the last item's id. For example, a list ending in id 42 sends
		// "42". On an empty list no max_id is sent, so the server returns the first page and it is
		// appended.
		if (type==2 && !result.isEmpty()) {
            params.put("max_id",result.get(result.size()-1).getId()+"");
		}
        abHttpUtil.get(MyURL.GET_RECOMMENDS,params,new AbStringHttpResponseListener() {

            //获取数据成功会调用这里
            @Override
            public void onSuccess(int statusCode, String content) {
                if (getActivity() == null) return; // 页面已关闭
                getRecommendsResponse = MyJsonUtils.getInstance().json2Bean(content, GetRecommendsResponse.class);

                if(getRecommendsResponse.getError()!=null){
                	if (getRecommendsResponse.getError_code()==10011) {
						startActivity(new Intent(
								getActivity(), LoginActivity.class));
						getActivity().finish();
						toast("账号在别处登录,需重新登录");
					}else if (getRecommendsResponse.getError_code()==10013) {
						startActivity(new Intent(
								getActivity(), LoginActivity.class));
						getActivity().finish();
						toast("登录过期,请重新登录!");
					}else{
						toast(getRecommendsResponse.getError());
					}
                }else{
                	// Type 2 appends the page, or shows a "no more data" toast when total is 0.
                	// Types 0 and 1 clear the list first, so a refresh never duplicates items.
                	if (type==2) {
                		if (getRecommendsResponse.getTotal()>0) {
							result.addAll(getRecommendsResponse.getResult());
						}else{
							toast("没有更多数据了!");
						}
					}else{
						result.clear();
						if (getRecommendsResponse.getTotal()>0) {
							result.addAll(getRecommendsResponse.getResult());
						}
					}
                	// When total is above 0, the list shows and the empty view hides. When total
                	// is 0 and the list is empty, the empty view shows. When total is 0 after a
                	// load-more with items still listed, visibility is left as it is.
                	if (getRecommendsResponse.getTotal()>0) {
                		nothing.setVisibility(View.GONE);
                		mAbPullToRefreshView.setVisibility(View.VISIBLE);
					}else if (result.isEmpty()) {
						nothing.setVisibility(View.VISIBLE);
					}
                    adapter.notifyDataSetChanged();
                }
            }

            //开始执行前
            @Override
            public void onStart() {

            }

            //失败，调用
            @Override
            public void onFailure(int statusCode, String content,Throwable error) {
            	toast(content);
            }

            //完成后调用，失败，成功
            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so the matching header or footer
                // animation always stops. Type 0 has no animation to stop.
                if (type==1) {
                	mAbPullToRefreshView.onHeaderRefreshFinish();
				}else if(type==2){
					mAbPullToRefreshView.onFooterLoadFinish();
				}
            }
        });
    }
}
