/*
 * Shows either inline HTML or a web page in a WebView and lets the user add the shown item to
 * their favorites on the server. onCreate reads the extras: a non-null htmlStr is loaded as data,
 * otherwise urlStr is loaded and the header shows titleStr or else the page's own title.
 * isFavorite is the shared flag that links the rest: btnFavorite posts only while it is 0,
 * addFavorite sets it to 1 on success or on error 40001, and goBack returns result 1 with idStr
 * only when it is 1.
 */
package com.tordara.zhongtui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.ioc.AbIocView;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.app.BaseActivity;
import com.tordara.zhongtui.app.MyApplication;
import com.tordara.zhongtui.entity.FavoriteObj;
import com.tordara.zhongtui.http.MyURL;
import com.tordara.zhongtui.utils.MyJsonUtils;
import com.tordara.zhongtui.utils.SharedPreferenceUtil;

/**
 * 网页内容展示与收藏
 */
public class CompanyWebViewActivity extends BaseActivity {
    @AbIocView(id = R.id.tv_title)
    private TextView tv_title;

    @AbIocView(id = R.id.webView)
    private WebView webView;

    @AbIocView(click = "goBack", id = R.id.back)
    private LinearLayout back;

    @AbIocView(id = R.id.btn_favorite, click = "btnFavorite")
    private Button btn_favorite;

    private String htmlStr;
    private String urlStr, title;
    private String idStr;
    private String typeStr;
    private String titleStr;
    /**
     * 0 means not yet a favorite and 1 means already one; it comes from the "isFavorite" extra and
     * defaults to 0.
     */
    private int isFavorite;

    private AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(MyApplication.getInstance().getApplicationContext());
    private FavoriteObj favoriteObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_webview);
        htmlStr = getIntent().getStringExtra("htmlStr");
        urlStr = getIntent().getStringExtra("urlStr");
        title = getIntent().getStringExtra("title");
        titleStr = getIntent().getStringExtra("titleStr");
        typeStr = getIntent().getStringExtra("typeStr");
        idStr = getIntent().getStringExtra("idStr");
        isFavorite = getIntent().getIntExtra("isFavorite", 0);
        WebSettings ws = webView.getSettings();
        // JavaScript stays on for both the inline HTML path and the URL path.
        ws.setJavaScriptEnabled(true);

        // 是否已收藏
        if (isFavorite == 1) {
            // The pressed state marks the button as already a favorite when the caller passes 1,
            // as the favorites list does.
            btn_favorite.setPressed(true);
        }

        // Type "company2" hides the button but keeps its space, since INVISIBLE is used rather
        // than GONE.
        if ("company2".equals(typeStr)) {
            btn_favorite.setVisibility(View.INVISIBLE);
        }

        if (htmlStr != null) {
            // The HTML is loaded as UTF-8 with no base URL; this path sets no title callback, so
            // the header always shows titleStr.
            webView.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null);
            tv_title.setText(titleStr);
        } else {
            webView.loadUrl(urlStr);
            //如果不设置WebViewClient，请求会跳转系统浏览器
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the link in this same WebView and returning true keeps every
                    // followed link inside the screen.
                    webView.loadUrl(url);
                    return true;
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // A titleStr from the caller wins over any title the page reports.
                    if (titleStr != null) {
                        tv_title.setText(titleStr);
                    } else {
                        tv_title.setText(title);
                    }
                }
            });
        }
    }


    public void goBack(View view) {
        if (isFavorite == 1) {
            // Result code 1 with idStr is set only for a favorited item; otherwise no result is
            // set and the caller gets a cancel.
            setResult(1, getIntent().putExtra("idStr", idStr));
        }
        finish();
    }

    public void btnFavorite(View view) {
        //没有收藏才能进行收藏
        if (isFavorite == 0) {
            addFavorite();
        } else {
            toast("您已经收藏过了");
            // An item that is already a favorite is not posted again; the button just gets the
            // favorited background once more.
            view.setBackground(getResources().getDrawable(R.drawable.favorite_1));
        }
    }

    /**
     * Posts the token, favorite_id, favorite_type and title to ADD_FAVORITE and parses the reply
     * into FavoriteObj, where a non-null error means the add failed.
     */
    private void addFavorite() {
        AbRequestParams params = new AbRequestParams();
        params.put("access_token", SharedPreferenceUtil.getToken(CompanyWebViewActivity.this));
        params.put("favorite_id", idStr);
        params.put("favorite_type", typeStr);
        params.put("title", titleStr);
        abHttpUtil.post(MyURL.ADD_FAVORITE, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int i, String content) {
                favoriteObj = MyJsonUtils.getInstance().json2Bean(content, FavoriteObj.class);
                // 如果失败
                if (favoriteObj.getError() != null) {
                    // 10011 (signed in elsewhere) and 10013 (login expired) open LoginActivity and
                    // close this screen; 40001 means the item is already saved, so the local flag
                    // is set to match.
                    if (favoriteObj.getError_code() == 10011) {

                        startActivity(new Intent(CompanyWebViewActivity.this, LoginActivity.class));
                        finish();
                        toast("账号在别处登录,需重新登录");
                    } else if (favoriteObj.getError_code() == 10013) {
                        startActivity(new Intent(CompanyWebViewActivity.this, LoginActivity.class));
                        finish();
                        toast("登录过期,请重新登录!");
                    } else if (favoriteObj.getError_code() == 40001) {
                        btn_favorite.setPressed(true);
                        isFavorite = 1;
                        toast("已收藏,不能重复收藏");
                    } else {
                        toast(favoriteObj.getError());
                    }
                    // 恢复收藏按钮的背景: 已收藏(40001)时为已收藏背景, 否则为未收藏背景
                    btn_favorite.setBackground(getResources().getDrawable(isFavorite == 1 ? R.drawable.favorite_1 : R.drawable.favorite_2));
                } else {
                    // 添加收藏成功
                    toast("收藏成功");
                    // Setting 1 here stops later posts and makes goBack report result 1.
                    isFavorite = 1;
                    btn_favorite.setBackground(getResources().getDrawable(R.drawable.favorite_1));
                }

            }

            @Override
            public void onFailure(int i, String content, Throwable throwable) {
                // On a network failure the server text is shown and isFavorite stays 0, so another
                // tap tries again.
                toast(content);
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
