/*
 * Lists the user's favorites and lets them open or delete entries. onCreate binds a
 * FavoriteListAdapter to the list, and init fetches up to 1000 favorites and replaces the list's
 * contents. A tap opens CompanyWebViewActivity with a URL or stored HTML chosen by the favorite
 * type, plus isFavorite 1. A long press asks for confirmation and then calls delFavorite, which
 * removes that row once the server reports status "1.0". The list is changed in place, and each
 * change is followed by notifyDataSetChanged.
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
import com.ab.view.ioc.AbIocView;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.adapter.FavoriteListAdapter;
import com.tordara.zhongtui.app.BaseActivity;
import com.tordara.zhongtui.app.MyApplication;
import com.tordara.zhongtui.entity.FavoriteObj;
import com.tordara.zhongtui.entity.GetFavoriteResponse;
import com.tordara.zhongtui.http.MyURL;
import com.tordara.zhongtui.utils.MyJsonUtils;
import com.tordara.zhongtui.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class FavoriteActivity extends BaseActivity {

    @AbIocView(click = "goBack", id = R.id.back)
    private LinearLayout back;

    @AbIocView(id = R.id.listView)
    private ListView listView;
    /**
     * Created in onCreate before the adapter and only changed in place after that, through clear,
     * addAll and remove.
     */
    private List<FavoriteObj> list;
    private FavoriteListAdapter adapter;
    private AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(MyApplication.getInstance().getApplicationContext());
    private GetFavoriteResponse getFavoriteResponse;
    /**
     * Both values come from the extras and are used only to build the adapter.
     */
    private String name, headImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        name = getIntent().getStringExtra("name");
        headImg = getIntent().getStringExtra("headImg");
        list = new ArrayList<>();
        adapter = new FavoriteListAdapter(FavoriteActivity.this, list, name, headImg);
        listView.setAdapter(adapter);
        init();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(FavoriteActivity.this, CompanyWebViewActivity.class);

                // For item and event, "id=<favoriteId>&detailed=1" is added to the base URL, so
                // favorite 42 gives base + "id=42&detailed=1"; for company the stored company HTML
                // is sent, which the web screen loads in place of a URL.
                switch (list.get(position).getFavoriteType()) {
                    case "item":
                        intent.putExtra("urlStr", MyURL.GO_ITEM_DETAIL + "id=" + list.get(position).getFavoriteId() + "&detailed=1");
                        break;
                    case "event":
                        intent.putExtra("urlStr", MyURL.GO_EVENT_DETAIL + "id=" + list.get(position).getFavoriteId() + "&detailed=1");
                        break;
                    case "company":
                        intent.putExtra("htmlStr", SharedPreferenceUtil.getCompanyInfo(FavoriteActivity.this));
                        break;
                    default:
                        break;
                }
                // favoriteId goes as idStr text, while deleting uses the row's own id from getId.
                intent.putExtra("idStr", list.get(position).getFavoriteId() + "");
                intent.putExtra("title", list.get(position).getTitle());
                intent.putExtra("typeStr", list.get(position).getFavoriteType());
                intent.putExtra("titleStr", list.get(position).getTitle());
                // Passing 1 makes the web screen show the button as already a favorite and refuse
                // to post again.
                intent.putExtra("isFavorite", 1);
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                AbDialogUtil.showAlertDialog(FavoriteActivity.this, "删除", "是否确定删除 " + list.get(position).getTitle(), new AbAlertDialogFragment.AbDialogOnClickListener() {
                    @Override
                    public void onPositiveClick() {
                        // The row id, not favoriteId, picks the record to delete.
                        delFavorite(list.get(position).getId(), position);
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
    }

    public void goBack(View v) {
        finish();
    }


    private void init() {
        AbRequestParams params = new AbRequestParams();
        params.put("access_token", SharedPreferenceUtil.getToken(FavoriteActivity.this));
        // One request asks for up to 1000 entries; nothing pages through more.
        params.put("count", "1000");
        abHttpUtil.get(MyURL.GET_FAVORITE, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int i, String content) {
                getFavoriteResponse = MyJsonUtils.getInstance().json2Bean(content, GetFavoriteResponse.class);
                // Zero results with no error only shows "暂无收藏" and leaves the list unchanged;
                // errors 10011 and 10013 send the user to login, and any other error shows its
                // text.
                if (getFavoriteResponse.getTotal() == 0 && getFavoriteResponse.getError() == null) {
                    toast("暂无收藏");
                } else {
                    if (getFavoriteResponse.getError() != null) {
                        if (getFavoriteResponse.getError_code() == 10011) {
                            startActivity(new Intent(FavoriteActivity.this, LoginActivity.class));
                            finish();
                            toast("账号在别处登录,需重新登录");
                        } else if (getFavoriteResponse.getError_code() == 10013) {
                            startActivity(new Intent(FavoriteActivity.this, LoginActivity.class));
                            finish();
                            toast("登录过期,请重新登录!");
                        } else {
                            toast(getFavoriteResponse.getError());
                        }
                    } else {
                        // Clearing before addAll replaces the rows instead of adding to them, so
                        // loading again gives no duplicates.
                        list.clear();
                        list.addAll(getFavoriteResponse.getResult());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                toast(s);
            }

            @Override
            public void onFinish() {
            }
        });
    }


    /**
     * position is taken when the dialog opens and must still point at the same row when the reply
     * arrives.
     */
    private void delFavorite(int id, final int position) {
        AbRequestParams params = new AbRequestParams();
        params.put("access_token", SharedPreferenceUtil.getToken(FavoriteActivity.this));
        params.put("id", id + "");

        abHttpUtil.get(MyURL.DEL_FAVORITE, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int i, String content) {
                // The status value must turn into exactly the text "1.0"; any other form, such as
                // "1", counts as a failure and the row stays.
                if ("1.0".equals(MyJsonUtils.getInstance().getValue(content, "status").toString())) {
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                    toast("删除成功");
                } else {
                    toast("删除失败");
                }
            }

            @Override
            public void onFailure(int i, String content, Throwable throwable) {
                toast("删除失败");
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
