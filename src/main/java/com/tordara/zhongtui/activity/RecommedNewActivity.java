/*
 * Form for submitting a new customer recommendation. On create, init loads the available items
 * into the TagView as tags. Clicking a tag toggles its selection, up to three at a time, and keeps
 * the chosen ids in idList and the count in selectedCount. The radio group switches between a
 * plain recommendation and an appointment that needs a date and time picked through openDate.
 * submit checks the name, builds the request and posts it. On success it shows a dialog, with a
 * duplicate note when the reply marks the customer as repeated, and the dialog's button closes the
 * screen.
 */
package com.tordara.zhongtui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.app.BaseActivity;
import com.tordara.zhongtui.customview.tagView.OnTagClickListener;
import com.tordara.zhongtui.customview.tagView.Tag;
import com.tordara.zhongtui.customview.tagView.TagView;
import com.tordara.zhongtui.entity.GetItemsObj;
import com.tordara.zhongtui.entity.GetItemsResponse;
import com.tordara.zhongtui.entity.GetRecommendsObj;
import com.tordara.zhongtui.http.MyURL;
import com.tordara.zhongtui.utils.MyDateUtils;
import com.tordara.zhongtui.utils.MyJsonUtils;
import com.tordara.zhongtui.utils.MyStrUtils;
import com.tordara.zhongtui.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 新增客户推荐
 *
 * @ClassName: RecommedNewActivity
 */

public class RecommedNewActivity extends BaseActivity {
    @AbIocView(id = R.id.inputName)
    private EditText inputName;
    @AbIocView(id = R.id.inputPhoneNum)
    private EditText inputPhoneNum;
    @AbIocView(id = R.id.radioGroup)
    private RadioGroup radioGroup;
    @AbIocView(id = R.id.tagView)
    private TagView tagView;
    @AbIocView(id = R.id.comment)
    private EditText comment;

    @AbIocView(id = R.id.btn_radio1)
    private RadioButton btn_radio1;
    @AbIocView(id = R.id.recon_text)
    private TextView recon_text;
    @AbIocView(id = R.id.yuyue_lin, click = "openDate")
    private LinearLayout yuyue_lin;
    //选择预约时间
    @AbIocView(id = R.id.dateTextView)
    private TextView dateTextView;
    /**
     * Set to the current moment each time openDate runs; it supplies the picker's bounds and its
     * starting values.
     */
    private Time time;
    /**
     * Starts false and changes only in the radio listener, so until the user switches buttons
     * submit treats the form as a plain recommendation and skips the time check.
     */
    private boolean isAppointment;

    private GetItemsResponse getItemsResponse;
    private List<GetItemsObj> result;
    /**
     * Ids of the currently selected tags, in the order they were picked; submit sends them as
     * item_id.
     */
    private List<Integer> idList;
    /**
     * Kept in step with idList by the tag listener and used to enforce the three-item limit.
     */
    private int selectedCount = 0;
    private AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(this);

    @AbIocView(id = R.id.btn_recom, click = "submit")
    private Button btn_recom;
    @AbIocView(id = R.id.back, click = "goBack")
    private LinearLayout back;
    private GetRecommendsObj getRecommendsObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommed_new);
        // idList must exist before init, because the tag listener that init installs adds to it
        // and removes from it.
        idList = new ArrayList<>();
        init();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // btn_radio1 means no appointment: the explanatory text shows and the date row
                // hides. Any other button shows the date row instead.
                if (checkedId == btn_radio1.getId()) {
                    recon_text.setVisibility(View.VISIBLE);
                    yuyue_lin.setVisibility(View.GONE);
                    isAppointment = false;
                } else {
                    recon_text.setVisibility(View.GONE);
                    yuyue_lin.setVisibility(View.VISIBLE);
                    isAppointment = true;
                }
            }
        });
    }

    public void goBack(View view) {
        finish();
    }

    public void submit(View view) {
        // The customer name is the only required field; phone, items and comment are sent only
        // when present.
        if (AbStrUtil.isEmpty(inputName.getText().toString())) {
            toast("请输入客户姓名");
        } else {
            AbRequestParams params = new AbRequestParams();
            params.put("access_token", SharedPreferenceUtil.getToken(RecommedNewActivity.this));
            // The cid parameter is left out when the stored value is 0.
            if (SharedPreferenceUtil.getCID(RecommedNewActivity.this) != 0) {
                params.put("cid", "" + SharedPreferenceUtil.getCID(RecommedNewActivity.this));
            }

            params.put("cname", inputName.getText().toString());
            if (!AbStrUtil.isEmpty(inputPhoneNum.getText().toString())) {
                params.put("tel", inputPhoneNum.getText().toString());
            }

            //编辑itemId数组
            if (idList.size() > 0) {
                // List.toString gives text such as "[3, 7]"; after MyStrUtils.trim, substring
                // drops the first and last characters (the brackets), leaving the comma-separated
                // ids.
                String ids = MyStrUtils.trim(idList.toString());
                params.put("item_id", ids.substring(1, ids.length() - 1));
            }
            //预约到店时需选择到店时间
            if (isAppointment) {
                // The date text still holds its prompt until a time is picked, so matching the
                // prompt means no time was chosen and the submit stops before any request.
                if ("请选择预约到店时间".equals(dateTextView.getText().toString())) {
                    toast("请选择预约到店时间");
                    return;
                }
                // The picked text is parsed with the "yyyy-MM-dd HH:mm" pattern, so the picker
                // must write the date in that form for the conversion to match.
                params.put("order_time", MyDateUtils.StrToTimestamp(dateTextView.getText().toString(), "yyyy-MM-dd HH:mm"));
            }
            if (!AbStrUtil.isEmpty(comment.getText().toString())) {
                params.put("comment", comment.getText().toString());
            }
            abHttpUtil.post(MyURL.ADD_RECOMMEND, params, new AbStringHttpResponseListener() {

                @Override
                public void onStart() {
                    // The progress dialog cannot be cancelled, so the user cannot resubmit while
                    // the post is pending; onFinish removes it.
                    AbDialogUtil.showProgressDialog(RecommedNewActivity.this, 0, "请稍等...").setCancelable(false);

                }

                @Override
                public void onFinish() {
                    AbDialogUtil.removeDialog(RecommedNewActivity.this);
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    getRecommendsObj = (GetRecommendsObj) AbJsonUtil.fromJson(content, GetRecommendsObj.class);
                    // A non-empty error wins over the rest of the reply; error code 10011 sends
                    // the user to log in again.
                    if (!AbStrUtil.isEmpty(getRecommendsObj.getError())) {
                        if (getRecommendsObj.getError_code() == 10011) {
                            //token失效,重新登陆
                            startActivity(new Intent(RecommedNewActivity.this, LoginActivity.class));
                            finish();
                            toast("账号在别处登录,需重新登录");
                        } else {
                            toast(getRecommendsObj.getError());
                        }
                    } else {
                        View contentView = LayoutInflater.from(RecommedNewActivity.this)
                                .inflate(R.layout.recommed_new_alert_view, null);
                        TextView textView = contentView.findViewById(R.id.textView);
                        textView.setVisibility(View.GONE);
                        // A repeat flag in the reply reveals the note text in the confirmation
                        // dialog; otherwise it stays hidden.
                        if (getRecommendsObj.isRepeat() == true) {
                            textView.setVisibility(View.VISIBLE);
                        }
                        Button btn_enter = contentView.findViewById(R.id.btn_enter);
                        btn_enter.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The screen closes only when the dialog's button is pressed, not
                                // as soon as the post succeeds.
                                finish();
                            }
                        });
                        AbDialogUtil.showAlertDialog(contentView);

                    }

                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    toast(content);
                }
            });
        }
    }

    /**
     * Time.month counts from zero, and that value goes unchanged into the date strings and
     * arguments. The upper bound string uses the current year plus five and the lower bound uses
     * today. The remaining arguments are the current year, month, day, hour and minute for the
     * inherited showLeaveDatePicker.
     */
    public void openDate(View view) {
        time = new Time();
        time.setToNow();
        DatePicker datePicker = new DatePicker(this);
        TimePicker timePicker = new TimePicker(this);
        showLeaveDatePicker(this.dateTextView, datePicker, timePicker, (time.year + 5) + "-" + time.month + "-" + time.monthDay, time.year + "-" + time.month + "-" + time.monthDay, time.year, time.month, time.monthDay, time.hour, time.minute);
    }

    /**
     * Loads the item list once on create; tag selection works only after this request succeeds and
     * the tags exist.
     */
    private void init() {
        AbRequestParams params = new AbRequestParams();
        params.put("access_token", SharedPreferenceUtil.getToken(RecommedNewActivity.this));
        abHttpUtil.get(MyURL.GET_ITEMS, params, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                getItemsResponse = MyJsonUtils.getInstance().json2Bean(content, GetItemsResponse.class);
                if (getItemsResponse.getError() != null) {
                    if (getItemsResponse.getError_code() == 10011) {
                        //token失效,重新登陆
                        startActivity(new Intent(RecommedNewActivity.this, LoginActivity.class));
                        finish();
                        toast("账号在别处登录,需重新登录");
                    } else {
                        toast(getItemsResponse.getError());
                    }
                } else {
                    result = getItemsResponse.getResult();
                    // Each item becomes a Tag that carries its id, so clicks can map back to item
                    // ids without touching result.
                    for (GetItemsObj getItemsObj : result
                            ) {
                        Tag tag = new Tag(getItemsObj.getId(), getItemsObj.getIname());
                        tagView.add(tag);
                    }
                    tagView.setOnTagClickListener(new OnTagClickListener() {
                        @Override
                        public void onTagClick(Tag tag, View tagView, int position) {
                            // Deselecting removes every copy of the tag id from idList and lowers
                            // the count by one.
                            if (tagView.isSelected() == true) {
                                tagView.setSelected(false);
                                for (Iterator<Integer> sListIterator = idList.iterator(); sListIterator.hasNext(); ) {
                                    int s = sListIterator.next();
                                    if (s == tag.id) {
                                        sListIterator.remove();
                                    }
                                }
                                --selectedCount;
                            } else {
                                // With three tags already selected, a fourth click only shows a
                                // message. Deselecting one first drops the count to 2 and allows a
                                // new pick.
                                if (selectedCount < 3) {
                                    tagView.setSelected(true);
                                    idList.add(tag.id);
                                    ++selectedCount;
                                } else {
                                    toast("最多选择3个项目");
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // A failed item request only shows the failure text; the tag area then stays
                // empty.
                toast(content);
            }
        });
    }
}
