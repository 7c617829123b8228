/*
 * Shows a list screen whose content depends on the integer "type" extra: 0 shows a project list
 * passed in the intent, 1 shows an event list passed in the intent, and 2 loads the child projects
 * of the "pid" extra from the server. Projects with isHot == 1 also become slides in a sliding
 * banner, and tapping a row or a slide opens the next screen. In type 0 a tapped project
 * relaunches this activity as type 2, which drills down one level. Ids that a detail screen
 * reports back with result code 1 are kept so later detail launches mark them favorited.
 */
package com.tordara.zhongtui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.view.ioc.AbIocView;
import com.ab.view.sliding.AbSlidingPlayView;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.adapter.ProjectListAdapter;
import com.tordara.zhongtui.app.BaseActivity;
import com.tordara.zhongtui.app.MyApplication;
import com.tordara.zhongtui.customview.ListViewInScrollView;
import com.tordara.zhongtui.entity.EventObj;
import com.tordara.zhongtui.entity.FavoriteObj;
import com.tordara.zhongtui.entity.GetProjectResponse;
import com.tordara.zhongtui.entity.ProjectObj;
import com.tordara.zhongtui.http.MyURL;
import com.tordara.zhongtui.utils.MyJsonUtils;
import com.tordara.zhongtui.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class MoreProjectActivity extends BaseActivity {
    private AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(MyApplication.getInstance().getApplicationContext());
    private AbImageLoader imageLoader = AbImageLoader.getInstance(MyApplication.getInstance().getApplicationContext());
    /**
     * The click attribute names the handler method run on tap, which is why goBack and goDetail
     * are public and take a View.
     */
    @AbIocView(id = R.id.playView)
    private AbSlidingPlayView mSlidingPlayView;

    /**
     * Hot subset of projectResult in type 0, added in banner order so slide position i indexes
     * hotProjects.get(i) directly.
     */
    private List<ProjectObj> hotProjects;
    @AbIocView(id = R.id.listView)
    private ListViewInScrollView listView;
    @AbIocView(id = R.id.title)
    private TextView title;
    @AbIocView(click = "goBack", id = R.id.back)
    private LinearLayout back;
    private ProjectListAdapter projectListAdapter;
    /**
     * Screen mode from the intent, defaulting to 0: 0 shows passed-in projects, 1 shows passed-in
     * events, 2 fetches children of the pid extra, and any other value leaves the list empty.
     */
    private int type;
    /**
     * In type 0 this is the full passed-in list; after a type 2 load it is replaced by only the
     * hot projects shown in the banner.
     */
    private List<ProjectObj> projectResult;
    private List<EventObj> eventResult;
    private ProjectListAdapter eventListAdapter;
    @AbIocView(click = "goDetail", id = R.id.btn_detail)
    private TextView btn_detail;

    /**
     * These describe the parent project in type 2 and are sent again by goDetail when the detail
     * button is tapped.
     */
    private String titleStr;
    private String typeStr;
    private String idStr;

    /**
     * Last type 2 server response; its result list backs the row click handler.
     */
    private GetProjectResponse getProjectResponse;
    private String iNameStr;
    private FavoriteObj favoriteObj;
    /**
     * Favorite flag from the intent, 0 when absent, passed on by goDetail.
     */
    private int isFavorite;

    // ids reported back as favorited by the detail screen
    private List<String> favoritedIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_project);

        title.setText(getIntent().getStringExtra("nameStr"));
        type = getIntent().getIntExtra("type", 0);
        titleStr = getIntent().getStringExtra("titleStr");
        typeStr = getIntent().getStringExtra("typeStr");
        idStr = getIntent().getStringExtra("idStr");
        iNameStr = getIntent().getStringExtra("title");
        isFavorite = getIntent().getIntExtra("isFavorite", 0);

        // Drill-down launches from this class send "title" but not "nameStr", so this fallback
        // supplies their heading.
        if (getIntent().getStringExtra("nameStr") == null)
            title.setText(iNameStr);
        switch (type) {
            case 0:
                // The list arrives serialized in the intent; the unchecked cast expects the sender
                // to have put a List of ProjectObj under "listObj".
                projectResult = (List<ProjectObj>) getIntent().getSerializableExtra("listObj");

                projectListAdapter = new ProjectListAdapter(this, projectResult, null, 0, 1000);
                listView.setAdapter(projectListAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Relaunches this activity as type 2 for the tapped project, so its id
                        // becomes both the pid to fetch and the idStr for the detail button; for
                        // example, id 7 is sent as the string "7".
                        Intent intent = new Intent(MoreProjectActivity.this, MoreProjectActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("titleStr", projectResult.get(position).getIname());
                        intent.putExtra("pid", projectResult.get(position).getId() + "");
                        intent.putExtra("typeStr", "item");
                        intent.putExtra("title", projectResult.get(position).getIname());
                        intent.putExtra("idStr", projectResult.get(position).getId() + "");
                        intent.putExtra("isFavorite", projectResult.get(position).getIsFavorite());
                        startActivity(intent);
                    }
                });
                // Adding to hotProjects in the same loop that adds slides keeps each slide index
                // aligned with its project.
                hotProjects = new ArrayList<>();
                for (ProjectObj projectObj : projectResult) {
                    if (projectObj.getIsHot() == 1) {
                        hotProjects.add(projectObj);
                        View mPlayView = LayoutInflater.from(this).inflate(R.layout.play_view_item, null);
                        ImageView mPlayImage = mPlayView.findViewById(R.id.mPlayImage);
                        TextView mPlayText = mPlayView.findViewById(R.id.mPlayText);
                        mPlayText.setText(projectObj.getIname());
                        imageLoader.display(mPlayImage, projectObj.getImgUrl());
                        mSlidingPlayView.addView(mPlayView);
                    }
                }
                // With no hot projects the banner keeps its layout visibility and is never
                // started.
                if (hotProjects.size() > 0) {
                    mSlidingPlayView.setVisibility(View.VISIBLE);
                    mSlidingPlayView.startPlay();
                    mSlidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            Intent intent = new Intent(MoreProjectActivity.this, MoreProjectActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("titleStr", hotProjects.get(position).getIname());
                            intent.putExtra("pid", hotProjects.get(position).getId() + "");
                            intent.putExtra("typeStr", "item");
                            intent.putExtra("title", hotProjects.get(position).getIname());
                            intent.putExtra("idStr", hotProjects.get(position).getId() + "");
                            intent.putExtra("isFavorite", hotProjects.get(position).getIsFavorite());
                            startActivity(intent);
                        }
                    });
                }

                break;
            case 1:
                // Same serialized "listObj" extra as type 0, but read as events; rows open the
                // event page through eventDetail.
                eventResult = (List<EventObj>) getIntent().getSerializableExtra("listObj");
                eventListAdapter = new ProjectListAdapter(this, null, eventResult, 1, 1000);
                listView.setAdapter(eventListAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        eventDetail(eventResult.get(position));
                    }
                });
                break;
            case 2:
                // Only type 2 has a parent project to open, so the detail button is revealed here
                // and the list is filled asynchronously by getProjects.
                btn_detail.setVisibility(View.VISIBLE);
                getProjects(getIntent().getStringExtra("pid"));
                break;
        }
    }

    public void goBack(View view) {
        finish();
    }

    /**
     * Opens the event page in CompanyWebViewActivity with request code 1; any result comes back
     * through onActivityResult.
     */
    private void eventDetail(EventObj eventObj) {

        Intent intent = new Intent(this, CompanyWebViewActivity.class);
        intent.putExtra("urlStr", MyURL.GO_EVENT_DETAIL + "id=" + eventObj.getId() + "&detailed=1");
        intent.putExtra("titleStr", eventObj.getTitle());
        intent.putExtra("typeStr", "event");
        intent.putExtra("idStr", eventObj.getId() + "");
        intent.putExtra("title", eventObj.getTitle());
        intent.putExtra("isFavorite", eventObj.getIsFavorite());
        startActivityForResult(intent, 1);
    }

    /**
     * Builds the item detail launch; for example, id 42 gives urlStr GO_ITEM_DETAIL +
     * "id=42&detailed=1". The favorite flag is forced to 1 when the id was reported favorited
     * earlier on this screen, because the list objects still carry the flag they were loaded with.
     */
    private void itemDetail(ProjectObj projectObj) {
        Intent intent = new Intent(this, CompanyWebViewActivity.class);
        intent.putExtra("urlStr", MyURL.GO_ITEM_DETAIL + "id=" + projectObj.getId() + "&detailed=1");
        intent.putExtra("titleStr", projectObj.getIname());
        intent.putExtra("typeStr", "item");
        intent.putExtra("idStr", projectObj.getId() + "");
        intent.putExtra("title", projectObj.getIname());
        intent.putExtra("isFavorite", projectObj.getIsFavorite());
        for (String s : favoritedIds) {
            if (s.equals(projectObj.getId() + "")) {
                intent.putExtra("isFavorite", 1);
            }
        }
        startActivityForResult(intent, 1);
    }

    /**
     * Fetches up to 1000 child items of pid with the stored access token; the callback rebuilds
     * the list adapter and adds banner slides.
     */
    private void getProjects(String pid) {
        AbRequestParams params = new AbRequestParams();
        params.put("access_token", SharedPreferenceUtil.getToken(this));
        params.put("pid", pid);
        params.put("detailed", "1");
        params.put("count", "1000");
        abHttpUtil.get(MyURL.GET_ITEMS, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                getProjectResponse = MyJsonUtils.getInstance().json2Bean(content, GetProjectResponse.class);
                // A response with total 0 and no error is ignored, leaving the list empty.
                if (getProjectResponse.getTotal() != 0 || getProjectResponse.getError() != null) {
                    if (getProjectResponse.getError() != null) {
                        // Error codes 10011 and 10013 open LoginActivity and close this screen;
                        // any other error text is shown as a toast.
                        if (getProjectResponse.getError_code() == 10011) {
                            startActivity(new Intent(MoreProjectActivity.this, LoginActivity.class));
                            finish();
                            toast("账号在别处登录,需重新登录");
                        } else if (getProjectResponse.getError_code() == 10013) {
                            startActivity(new Intent(MoreProjectActivity.this, LoginActivity.class));
                            finish();
                            toast("登录过期,请重新登录!");
                        } else
                            toast(getProjectResponse.getError());
                    } else {
                        if (getProjectResponse.getResult().size() != 0) {
                            // Rows click into itemDetail through the same response list the
                            // adapter shows, so row position and list index match.
                            projectListAdapter = new ProjectListAdapter(MoreProjectActivity.this, getProjectResponse.getResult(), null, 0, 1000);
                            listView.setAdapter(projectListAdapter);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    itemDetail(getProjectResponse.getResult().get(position));
                                }
                            });

                            // projectResult is reused here to hold only the hot items, in slide
                            // order, so a slide position maps straight to a projectResult index.
                            projectResult = new ArrayList<>();
                            projectResult.clear();
                            for (ProjectObj projectObj : getProjectResponse.getResult()) {
                                if (projectObj.getIsHot() == 1) {
                                    projectResult.add(projectObj);
                                    View mPlayView = LayoutInflater.from(MoreProjectActivity.this).inflate(R.layout.play_view_item, null);
                                    ImageView mPlayImage = mPlayView.findViewById(R.id.mPlayImage);
                                    TextView mPlayText = mPlayView.findViewById(R.id.mPlayText);
                                    mPlayText.setText(projectObj.getIname());
                                    imageLoader.display(mPlayImage, projectObj.getImgUrl());
                                    mSlidingPlayView.addView(mPlayView);
                                }
                            }

                            if (projectResult.size() > 0) {
                                mSlidingPlayView.setVisibility(View.VISIBLE);
                                mSlidingPlayView.startPlay();
                                mSlidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
                                    @Override
                                    public void onClick(int position) {
                                        // Same launch as itemDetail, repeated inline for banner
                                        // slides, including the favoritedIds override.
                                        Intent intent = new Intent(MoreProjectActivity.this, CompanyWebViewActivity.class);
                                        intent.putExtra("urlStr", MyURL.GO_ITEM_DETAIL + "id=" + projectResult.get(position).getId() + "&detailed=1");
                                        intent.putExtra("titleStr", projectResult.get(position).getIname());
                                        intent.putExtra("typeStr", "item");
                                        intent.putExtra("idStr", projectResult.get(position).getId() + "");
                                        intent.putExtra("title", projectResult.get(position).getIname());
                                        intent.putExtra("isFavorite", projectResult.get(position).getIsFavorite());
                                        for (String s : favoritedIds) {
                                            if (s.equals(projectResult.get(position).getId() + "")) {
                                                intent.putExtra("isFavorite", 1);
                                            }
                                        }
                                        startActivityForResult(intent, 1);

                                    }
                                });
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // On failure only the response content is toasted; the list stays as it was.
                toast(content);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Opens the parent project of a type 2 screen using the ids read in onCreate; favoritedIds can
     * force its flag to 1.
     */
    public void goDetail(View view) {
        Intent intent = new Intent(this, CompanyWebViewActivity.class);
        intent.putExtra("urlStr", MyURL.GO_ITEM_DETAIL + "id=" + idStr + "&detailed=1");
        intent.putExtra("titleStr", titleStr);
        intent.putExtra("typeStr", "item");
        intent.putExtra("idStr", idStr);
        intent.putExtra("title", titleStr);
        intent.putExtra("isFavorite", isFavorite);
        for (String s : favoritedIds) {
            if (s.equals(idStr)) {
                intent.putExtra("isFavorite", 1);
            }
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from any detail screen records the returned idStr, whatever the request
        // code; a repeated id only adds a duplicate, which the lookups treat the same way.
        if (resultCode == 1) {
            if (data != null)
                favoritedIds.add(data.getStringExtra("idStr"));
        }
    }
}
