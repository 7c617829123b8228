/*
 * Shows a merchant's home screen: the company name, buttons for its introduction and website, a
 * list of service projects, a list of hot events and an auto-playing slide show built from those
 * events. onCreateView inflates the layout, gives each list an adapter over a list this fragment
 * owns, then sends three independent GET requests, and onResume sends the same three again. Each
 * response is parsed into a bean. Error codes 10011 and 10013 send the user to LoginActivity, and
 * other errors are shown as a toast. Otherwise the owned lists are refilled in place and click
 * listeners are bound that open MoreProjectActivity or CompanyWebViewActivity.
 */
package com.tordara.zhongtui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.view.sliding.AbSlidingPlayView;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.adapter.ProjectListAdapter;
import com.tordara.zhongtui.app.BaseFragment;
import com.tordara.zhongtui.app.MyApplication;
import com.tordara.zhongtui.customview.ListViewInScrollView;
import com.tordara.zhongtui.entity.CompanyObj;
import com.tordara.zhongtui.entity.EventObj;
import com.tordara.zhongtui.entity.GetEventResponse;
import com.tordara.zhongtui.entity.GetProjectResponse;
import com.tordara.zhongtui.entity.ProjectObj;
import com.tordara.zhongtui.http.MyURL;
import com.tordara.zhongtui.utils.MyJsonUtils;
import com.tordara.zhongtui.utils.SharedPreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The response beans are kept in fields because the click listeners read them when a click
 * happens, not when they are bound, so a later response changes what a click opens.
 */
public class MerchantFragment extends BaseFragment {
    private View mView;
    private TextView tv_title;
    private GetProjectResponse getProjectResponse;
    private CompanyObj companyObj;
    private List<ProjectObj> projectResult;
    private ProjectListAdapter projectListAdapter;
    private GetEventResponse getEventResponse;
    private AbSlidingPlayView mSlidingPlayView;
    private ListViewInScrollView lv_project;
    private ListViewInScrollView lv_event;
    private RelativeLayout moreProject;
    private RelativeLayout moreEvent;
    private TextView tv_moreProject;
    private TextView tv_moreEvent;
    private List<EventObj> eventResult;
    private ProjectListAdapter eventListAdapter;
    private LinearLayout moreInfo;
    private LinearLayout website;
    /**
     * Both helpers are built from the application context when the fragment object is constructed,
     * so they exist before onCreateView and do not depend on the host activity.
     */
    private AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(MyApplication.getInstance().getApplicationContext());
    private AbImageLoader imageLoader = AbImageLoader.getInstance(MyApplication.getInstance().getApplicationContext());
    // the slide show is filled only once
    private boolean fillSlideShow = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_merchant, container, false);
        tv_title = mView.findViewById(R.id.title);

        mSlidingPlayView = mView.findViewById(R.id.playView);
        lv_project = mView.findViewById(R.id.lv_project);
        lv_event = mView.findViewById(R.id.lv_event);
        moreInfo = mView.findViewById(R.id.moreInfo);
        website = mView.findViewById(R.id.website);
        moreProject = mView.findViewById(R.id.moreProject);
        moreEvent = mView.findViewById(R.id.moreEvent);
        tv_moreProject = mView.findViewById(R.id.tv_moreProject);
        tv_moreEvent = mView.findViewById(R.id.tv_moreEvent);
        /**
         * 项目列表
         */
        projectResult = new ArrayList<>();
        // The project list goes in the second slot with null in the third and mode 0, and the
        // event adapter below swaps the slots and uses mode 1. The adapter keeps this exact list
        // object, so the views only update when this list is changed in place and
        // notifyDataSetChanged is called; assigning a new list to projectResult would leave the
        // adapter showing the old one.
        projectListAdapter = new ProjectListAdapter(getActivity(), projectResult, null, 0, 5);
        lv_project.setAdapter(projectListAdapter);
        /**
         * 热门活动列表
         */
        eventResult = new ArrayList<>();
        eventListAdapter = new ProjectListAdapter(getActivity(), null, eventResult, 1, 5);
        lv_event.setAdapter(eventListAdapter);

        // The three requests are asynchronous and independent, so their callbacks may arrive in
        // any order, and none of them relies on another having finished.
        initMerchantInfo();
        getProjects();
        getEvents();

        return mView;
    }

    /**
     * In the fragment lifecycle onResume follows onCreateView, so on first display each request is
     * sent from both places. Returning to this screen later refreshes all three sections.
     * Duplicate responses are harmless to the lists because each refill clears before adding.
     */
    @Override
    public void onResume() {
        super.onResume();
        initMerchantInfo();
        getProjects();
        getEvents();
    }

    /**
     * Loads the company record with the stored access token and, on success, sets the title,
     * stores the introduction HTML in shared preferences and binds the two info buttons.
     */
    private void initMerchantInfo() {
        AbRequestParams params = new AbRequestParams();
        params.put("access_token", SharedPreferenceUtil.getToken(getActivity()));
        abHttpUtil.get(MyURL.GET_COMPANY_INTRO, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int i, String s) {
                // The callback can arrive after the fragment has left its activity, and
                // getActivity() would then be null for the intents and preferences below, so the
                // response is dropped.
                if (getActivity() == null) return; // 页面已关闭
                companyObj = MyJsonUtils.getInstance().json2Bean(s, CompanyObj.class);
                if (companyObj.getError() != null) {
                    // Both session errors start LoginActivity and then finish the host activity,
                    // so the user cannot navigate back to this screen. The toast is still shown
                    // after finish is called.
                    if (companyObj.getError_code() == 10011) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                        toast("账号在别处登录,需重新登录");
                    } else if (companyObj.getError_code() == 10013) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                        toast("登录过期,请重新登录!");
                    } else {
                        toast(companyObj.getError());
                    }
                } else {
                    tv_title.setText(companyObj.getCname());
                    SharedPreferenceUtil.saveCompanyInfo(getActivity(), companyObj.getContent());
                    // Listeners are bound only after a successful load, so tapping the buttons
                    // before then does nothing.
                    moreInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty introduction shows a toast instead of opening an empty web
                            // page.
                            if (companyObj.getContent().isEmpty()) {
                                toast("暂无商家介绍");
                            } else {
                                Intent intent = new Intent(getActivity(), CompanyWebViewActivity.class);
                                intent.putExtra("htmlStr", companyObj.getContent());
                                intent.putExtra("titleStr", companyObj.getCname());
                                intent.putExtra("typeStr", "company");//项目、活动、公司简介内容
                                // The numeric id is turned into a String by concatenating it with
                                // an empty string, because the receiving screen reads idStr as
                                // text.
                                intent.putExtra("idStr", companyObj.getId() + "");
                                intent.putExtra("title", companyObj.getCname());
                                intent.putExtra("isFavorite", companyObj.getIsFavorite());
                                startActivity(intent);
                            }
                        }
                    });
                    // The website button sends the URL under urlStr with type company2, while the
                    // introduction button sends the HTML under htmlStr with type company, so the
                    // web view screen can tell which one it received.
                    website.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (companyObj.getWebsite().isEmpty()) {
                                toast("暂无官网信息");
                            } else {
                                Intent intent = new Intent(getActivity(), CompanyWebViewActivity.class);
                                intent.putExtra("urlStr", companyObj.getWebsite());
                                intent.putExtra("typeStr", "company2");
                                intent.putExtra("idStr", companyObj.getId() + "");
                                intent.putExtra("title", companyObj.getCname());
                                startActivity(intent);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                // The failure message from the HTTP library is shown as it is.
                toast(s);
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * Requests up to 1000 project items with pid 0 and detailed set to 1, then refills the project
     * list and binds its three entry points.
     */
    private void getProjects() {
        AbRequestParams params = new AbRequestParams();
        params.put("access_token", SharedPreferenceUtil.getToken(getActivity()));
        params.put("pid", "0");
        params.put("detailed", "1");
        params.put("count", "1000");
        abHttpUtil.get(MyURL.GET_ITEMS, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int i, String s) {
                if (getActivity() == null) return; // 页面已关闭
                getProjectResponse = MyJsonUtils.getInstance().json2Bean(s, GetProjectResponse.class);
                // The block runs only when there is an error or a non-zero total. For example,
                // total 0 with no error leaves the previously shown projects and listeners as they
                // were, and total 3 with three results replaces the list with those three.
                if (getProjectResponse.getTotal() != 0 || getProjectResponse.getError() != null) {
                    if (getProjectResponse.getError() != null) {
                        if (getProjectResponse.getError_code() == 10011) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            getActivity().finish();
                            toast("账号在别处登录,需重新登录");
                        } else if (getProjectResponse.getError_code() == 10013) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            getActivity().finish();
                            toast("登录过期,请重新登录!");
                        } else {
                            toast(getProjectResponse.getError());
                        }
                    } else if (getProjectResponse.getResult().size() != 0) {
                        // Clearing and refilling the same list object keeps the adapter attached
                        // to it; see the adapter setup in onCreateView.
                        projectResult.clear();
                        projectResult.addAll(getProjectResponse.getResult());
                        projectListAdapter.notifyDataSetChanged();
                        // The row and its text open the same screen in mode 0 with the full result
                        // list attached. The cast to Serializable only succeeds if the parser
                        // returned a Serializable list.
                        moreProject.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), MoreProjectActivity.class);
                                intent.putExtra("type", 0);
                                intent.putExtra("nameStr", "服务项目");
                                intent.putExtra("listObj", (Serializable) getProjectResponse.getResult());
                                startActivity(intent);
                            }
                        });
                        tv_moreProject.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), MoreProjectActivity.class);
                                intent.putExtra("type", 0);
                                intent.putExtra("nameStr", "服务项目");
                                intent.putExtra("listObj", (Serializable) getProjectResponse.getResult());
                                startActivity(intent);
                            }
                        });
                        // position is used as an index into the response's result list, which
                        // projectResult was copied from in the same order. Mode 2 passes the item
                        // id both as pid and as idStr.
                        lv_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(getActivity(), MoreProjectActivity.class);
                                intent.putExtra("type", 2);
                                intent.putExtra("nameStr", getProjectResponse.getResult().get(position).getIname());
                                intent.putExtra("pid", getProjectResponse.getResult().get(position).getId() + "");
                                intent.putExtra("typeStr", "item");//项目、活动、公司简介内容
                                intent.putExtra("idStr", getProjectResponse.getResult().get(position).getId() + "");
                                intent.putExtra("titleStr", getProjectResponse.getResult().get(position).getIname());
                                intent.putExtra("isFavorite", getProjectResponse.getResult().get(position).getIsFavorite());
                                startActivity(intent);
                            }
                        });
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
     * Requests up to 1000 hot events (is_hot 1, detailed 0), then refills the event list, binds
     * its entry points and builds the slide show once.
     */
    private void getEvents() {
        AbRequestParams params = new AbRequestParams();
        params.put("access_token", SharedPreferenceUtil.getToken(getActivity()));
        params.put("is_hot", "1");
        params.put("detailed", "0");
        params.put("count", "1000");
        abHttpUtil.get(MyURL.GET_EVENTS, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int i, String s) {
                if (getActivity() == null) return; // 页面已关闭
                getEventResponse = MyJsonUtils.getInstance().json2Bean(s, GetEventResponse.class);
                // Same gate as for projects: a response with total 0 and no error leaves the
                // current events, slides and listeners untouched.
                if (getEventResponse.getTotal() != 0 || getEventResponse.getError() != null) {
                    if (getEventResponse.getError() != null) {
                        if (getEventResponse.getError_code() == 10011) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            getActivity().finish();
                            toast("账号在别处登录,需重新登录");
                        } else if (getEventResponse.getError_code() == 10013) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            getActivity().finish();
                            toast("登录过期,请重新登录!");
                        } else {
                            toast(getEventResponse.getError());
                        }
                    } else if (getEventResponse.getResult().size() != 0) {
                        eventResult.clear();
                        eventResult.addAll(getEventResponse.getResult());
                        eventListAdapter.notifyDataSetChanged();
                        // The event row and its text open the shared list screen in mode 1 with
                        // the full event list, mirroring the project buttons.
                        moreEvent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), MoreProjectActivity.class);
                                intent.putExtra("type", 1);
                                intent.putExtra("nameStr", "热门活动");
                                intent.putExtra("listObj", (Serializable) getEventResponse.getResult());
                                startActivity(intent);
                            }
                        });
                        tv_moreEvent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), MoreProjectActivity.class);
                                intent.putExtra("type", 1);
                                intent.putExtra("nameStr", "热门活动");
                                intent.putExtra("listObj", (Serializable) getEventResponse.getResult());
                                startActivity(intent);
                            }
                        });

                        // The flag is cleared before the pages are built, so only the first
                        // non-empty event response fills the slide show. Later refreshes from
                        // onResume update the list but leave the slides as they were first built.
                        if (fillSlideShow) {
                            fillSlideShow = false;
                            // Any pages already in the slide view are removed first, so pages are
                            // not added twice.
                            mSlidingPlayView.removeAllViews();
                            for (EventObj eventObj : eventResult) {
                                // One page is inflated per event, with the event title and its
                                // middle-size thumbnail. The AbImageLoader display call loads the
                                // image into the page's ImageView.
                                View mPlayView = LayoutInflater.from(getActivity()).inflate(R.layout.play_view_item, null);
                                ImageView mPlayImage = mPlayView.findViewById(R.id.mPlayImage);
                                TextView mPlayText = mPlayView.findViewById(R.id.mPlayText);
                                mPlayText.setText(eventObj.getTitle());
                                imageLoader.display(mPlayImage, eventObj.getThumb().getPhotoMiddle());
                                mSlidingPlayView.addView(mPlayView);
                            }
                            // Playback starts only after every page has been added.
                            mSlidingPlayView.startPlay();
                            mSlidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
                                @Override
                                public void onClick(int position) {
                                    // The slide position is used as an index into the current
                                    // event response. That is the same order as the slides only
                                    // while no newer non-empty response has replaced it.
                                    eventDetail(getEventResponse.getResult().get(position));
                                }
                            });
                        }

                        // The list click listener is bound again on every refresh, and each click
                        // reads the event response held at the time of the click.
                        lv_event.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                eventDetail(getEventResponse.getResult().get(position));
                            }
                        });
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
     * Opens one event in CompanyWebViewActivity by URL rather than HTML. The title is passed under
     * both titleStr and title, and the favourite state comes from the event object.
     */
    private void eventDetail(EventObj eventObj) {
        Intent intent = new Intent(getActivity(), CompanyWebViewActivity.class);
        // The query is appended straight to GO_EVENT_DETAIL, so that constant must end where a
        // parameter can follow. For example, id 42 gives GO_EVENT_DETAIL + "id=42&detailed=1".
        intent.putExtra("urlStr", MyURL.GO_EVENT_DETAIL + "id=" + eventObj.getId() + "&detailed=1");
        intent.putExtra("titleStr", eventObj.getTitle());
        intent.putExtra("typeStr", "event");//项目、活动、公司简介内容
        intent.putExtra("idStr", eventObj.getId() + "");
        intent.putExtra("title", eventObj.getTitle());
        intent.putExtra("isFavorite", eventObj.getIsFavorite());
        startActivity(intent);
    }
}
