/*
 * Shows the customer recommendations for the uid passed in the intent as a pull-to-refresh list,
 * backed by one result list that the adapter reads directly. initListView fetches from the
 * recommends endpoint with a type code: 0 for the first load with a progress dialog, 1 for a
 * header refresh that replaces the rows, and 2 for a footer load that appends rows after the last
 * id. Tapping a row opens its detail screen. A long press asks for confirmation and calls
 * deleteRecommend, which removes the row by id once the server reports status 1. Both requests
 * send the stored access token.
 */
package com.tordara.zhongtui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.adapter.RecommendListAdapter;
import com.tordara.zhongtui.app.BaseActivity;
import com.tordara.zhongtui.entity.GetRecommendsObj;
import com.tordara.zhongtui.entity.GetRecommendsResponse;
import com.tordara.zhongtui.entity.UpdatePwdResponse;
import com.tordara.zhongtui.http.MyURL;
import com.tordara.zhongtui.utils.MyJsonUtils;
import com.tordara.zhongtui.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史推荐客户
 *
 * @ClassName: RecommedActivity
 */

public class RecommedActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    @AbIocView(id = R.id.mAbPullToRefreshView)
    private AbPullToRefreshView mAbPullToRefreshView;
    @AbIocView(id = R.id.listView)
    private ListView listView;
    /**
     * The same list instance is handed to the adapter; it is only changed in place (clear, addAll,
     * remove) followed by notifyDataSetChanged, never reassigned, so the adapter always shows its
     * current contents.
     */
    private List<GetRecommendsObj> result;
    private GetRecommendsResponse getRecommendsResponse;
    private RecommendListAdapter adapter;
    private AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(this);
    @AbIocView(id = R.id.nothing)
    private LinearLayout nothing;

    @AbIocView(id = R.id.back, click = "goBack")
    private LinearLayout back;
    /**
     * Stays null when the intent has no "uid" extra, and is then passed as is to the uid request
     * parameter.
     */
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommed);
        if (getIntent() != null) {
            uid = getIntent().getStringExtra("uid");
        }
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        // The list and adapter must exist before initListView(0), because its callback fills and
        // refreshes them.
        result = new ArrayList<>();
        adapter = new RecommendListAdapter(RecommedActivity.this, result);
        listView.setAdapter(adapter);
        initListView(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RecommedActivity.this, RecommendDetailActivity.class);
                // The position indexes result directly, which works because the adapter is built
                // on that same list.
                intent.putExtra("recommend", result.get(position));
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The name shown is read at long-press time, while the id sent is read again from
                // result.get(position) when the user confirms.
                AbDialogUtil.showAlertDialog(RecommedActivity.this, "删除", "是否确定删除 " + result.get(position).getCustomer().getCname(), new AbAlertDialogFragment.AbDialogOnClickListener() {
                    @Override
                    public void onPositiveClick() {
                        deleteRecommend(result.get(position).getId(), position);
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
                // Returning true consumes the long press, so the normal item click does not also
                // open the detail screen.
                return true;
            }
        });
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        initListView(2);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        initListView(1);
    }

    /**
     * 删除推荐
     */
    private void deleteRecommend(int id, final int position) {
        // Sends the id to the delete endpoint; the position argument is not used to remove the
        // row.
        AbRequestParams params = new AbRequestParams();
        params.put("access_token", SharedPreferenceUtil.getToken(RecommedActivity.this));
        params.put("id", id + "");
        abHttpUtil.post(MyURL.DELETE_RECOMMEND, params, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // The delete reply is parsed with UpdatePwdResponse, which supplies the error,
                // error code and status fields read below.
                UpdatePwdResponse deleteRecommendResponse = (UpdatePwdResponse) AbJsonUtil.fromJson(content, UpdatePwdResponse.class);
                if (!AbStrUtil.isEmpty(deleteRecommendResponse.getError())) {
                    // Error code 10011 is handled as an expired token: the login screen opens and
                    // this screen closes.
                    if (deleteRecommendResponse.getError_code() == 10011) {
                        //token失效,重新登陆
                        startActivity(new Intent(RecommedActivity.this, LoginActivity.class));
                        finish();
                        toast("账号在别处登录,需重新登录");
                    } else {
                        toast(deleteRecommendResponse.getError());
                    }
                } else {
                    // Status 1 removes the row and status 0 shows a retry message; any other
                    // status value changes nothing and shows no message.
                    if (deleteRecommendResponse.getStatus() == 1) {
                        toast("删除成功");
                        // 按id删除: 等待期间列表可能已刷新, position 不再可靠
                        for (int i = 0; i < result.size(); i++) {
                            if (result.get(i).getId() == id) {
                                result.remove(i);
                                // Only the first row with a matching id is removed.
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    if (deleteRecommendResponse.getStatus() == 0) {
                        toast("删除失败,请重试");
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                toast(content);
            }
        });
    }

    /**
     * The type code picks the loading indicator in onStart/onFinish and whether rows are replaced
     * (0, 1) or appended (2).
     */
    private void initListView(final int type) {
        AbRequestParams params = new AbRequestParams();
        params.put("access_token", SharedPreferenceUtil.getToken(RecommedActivity.this));
        params.put("uid", uid);
        params.put("detailed", "1");
        //加载更多时从列表最后一条之后开始获取
        if (type == 2 && !result.isEmpty()) {
            // For example, if the last row has id 57, the request carries max_id "57". On an empty
            // list no max_id is sent, but the reply is still appended.
            params.put("max_id", result.get(result.size() - 1).getId() + "");
        }

        abHttpUtil.get(MyURL.GET_RECOMMENDS, params, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
                // Only the first load shows a modal progress dialog; refreshes rely on the pull
                // view's own header and footer animations.
                if (type == 0)
                    AbDialogUtil.showProgressDialog(RecommedActivity.this, 0, "加载中...");
            }

            @Override
            public void onFinish() {
                // Each type closes the indicator it started, so the pull view leaves its
                // refreshing or loading state even after a failure.
                if (type == 0)
                    AbDialogUtil.removeDialog(RecommedActivity.this);
                else if (type == 1)
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                else if (type == 2)
                    mAbPullToRefreshView.onFooterLoadFinish();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                getRecommendsResponse = MyJsonUtils.getInstance().json2Bean(content, GetRecommendsResponse.class);
                // Any non-null error is only shown as a toast here; this reply gets no special
                // handling for error code 10011.
                if (getRecommendsResponse.getError() != null) {
                    toast(getRecommendsResponse.getError());
                } else {
                    if (type == 2) {
                        if (getRecommendsResponse.getTotal() > 0) {
                            // A total above zero is taken to mean the result list holds rows to
                            // append.
                            result.addAll(getRecommendsResponse.getResult());
                        } else {
                            toast("没有更多数据了!");
                        }
                    } else {
                        // Refresh and first load clear the old rows before adding, so a reply with
                        // total 0 leaves the list empty.
                        result.clear();
                        if (getRecommendsResponse.getTotal() > 0) {
                            result.addAll(getRecommendsResponse.getResult());
                        }
                    }
                    // The empty view is hidden whenever rows arrive. It is shown only when total
                    // is 0 and the list is empty, so "no more data" on load-more keeps the
                    // existing rows visible.
                    if (getRecommendsResponse.getTotal() > 0) {
                        nothing.setVisibility(View.GONE);
                        mAbPullToRefreshView.setVisibility(View.VISIBLE);
                    } else if (result.isEmpty()) {
                        nothing.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                toast(content);
            }
        });
    }

}
