/*
 * Shows the details of one recommendation passed in through the Intent and lets the user read and
 * add feedback on it. onCreate reads the "recommend" extra, then init fills the static views and
 * loads existing feedback from the server into a list that backs the feedback ListView. New
 * feedback is sent by the submit button or the keyboard action and comes back as an object
 * inserted at the top of that same list. The list, its adapter and the recommendation object are
 * shared by both network callbacks, so init must run before any submission.
 */
package com.tordara.zhongtui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.adapter.FeedBackListAdapter;
import com.tordara.zhongtui.app.BaseActivity;
import com.tordara.zhongtui.customview.ListViewInScrollView;
import com.tordara.zhongtui.customview.tagView.Tag;
import com.tordara.zhongtui.customview.tagView.TagView;
import com.tordara.zhongtui.entity.GetFeelBackResponse;
import com.tordara.zhongtui.entity.GetRecommendsObj;
import com.tordara.zhongtui.entity.LastFeedbackObj;
import com.tordara.zhongtui.http.MyURL;
import com.tordara.zhongtui.utils.MyDateUtils;
import com.tordara.zhongtui.utils.MyJsonUtils;
import com.tordara.zhongtui.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendDetailActivity extends BaseActivity {
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(click = "goBack", id = R.id.back)
	private LinearLayout back;
	@AbIocView(id = R.id.tv_chongfu)
	private TextView tv_chongfu;
	@AbIocView(id = R.id.name2)
	private TextView name2;
	@AbIocView(id = R.id.cname)
	private TextView cname;
	@AbIocView(id = R.id.submitDate)
	private TextView submitDate;
	@AbIocView(id = R.id.orderDate)
	private TextView orderDate;
	@AbIocView(id = R.id.successDate)
	private TextView successDate;
	@AbIocView(id = R.id.feedBackListView)
	private ListViewInScrollView feedBackListView;
	@AbIocView(id = R.id.tv_comment)
	private TextView tv_comment;
	@AbIocView(id = R.id.phoneNum)
	private TextView phoneNum;
	@AbIocView(id = R.id.tv_ctype)
	private TextView tv_ctype;
	@AbIocView(id = R.id.tagView)
	private TagView tagView;
	@AbIocView(id = R.id.content)
	private EditText content;
	@AbIocView(id = R.id.fView)
	private TextView fView;
	@AbIocView(id = R.id.name1, click = "goUserInfo")
	private TextView name1;
	@AbIocView(id = R.id.tv_status)
	private TextView tv_status;

	@AbIocView(click = "submitFeedBack", id = R.id.submitFeedBack)
	private TextView submitFeedBack;

	/**
	 * One helper is created per activity instance and is used for both the feedback GET and the
	 * feedback POST.
	 */
	private AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(this);

	private FeedBackListAdapter adapter;

	/**
	 * Created in initFeedBackList and handed to the adapter, so later adds only need
	 * notifyDataSetChanged rather than a new adapter.
	 */
	private List<LastFeedbackObj> list;

	private GetRecommendsObj recommendObj;

	private GetFeelBackResponse result;

	private LastFeedbackObj feedbackObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_detail);
		// recommendObj must be non-null here, because init, the list request and every submission
		// dereference it without checks.
		recommendObj = (GetRecommendsObj) getIntent().getSerializableExtra(
				"recommend");
		init();

		content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Both the IME send action and a hardware Enter key reach this branch; for a key
				// event only ACTION_DOWN submits, so one Enter press does not send twice.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// the IME send action arrives without a key event
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						if (AbStrUtil.isEmpty(content.getText().toString())) {
							toast("请输入反馈内容后提交");
						} else {
							goSubmitFeedBack();
						}
					}
					return true;
				}
				// The listener returns true for every action, so it consumes all editor actions
				// from this field.
				return true;
			}
		});
	}

	private void init() {
		fixFocusUp();
		initContent();
		initFeedBackList();
	}

	private void initContent() {
		tv_title.setText(recommendObj.getCustomer().getCname());
		name1.setText(recommendObj.getUser().getUname() + "的客人");
		// For users whose utype is 4 the nickname replaces the uname set just above.
		if (recommendObj.getUser().getUtype() == 4) {
			name1.setText(recommendObj.getUser().getNickname() + "的客人");
		}

		name2.setText("业务员:" + recommendObj.getSales().getUname());
		cname.setText(recommendObj.getCustomer().getCname());
		if (recommendObj.isRepeat()) {
			tv_chongfu.setVisibility(View.VISIBLE);
		}
		// The server time is in seconds; multiplying by 1000L converts it to milliseconds in long
		// arithmetic, e.g. 1500000000 becomes 1500000000000, which would overflow an int.
		submitDate.setText(MyDateUtils.getStringByFormat(
				recommendObj.getSubmitTime() * 1000L, "yyyy/MM/dd"));

		// Each item of the recommendation becomes one tag, in list order.
		for (int i = 0; i < recommendObj.getItems().size(); i++) {
			Tag tag = new Tag(recommendObj.getItems().get(i).getIname(), true);
			tagView.add(tag);
		}
		phoneNum.setText(recommendObj.getCustomer().getTel());
		// Only type 2 gets the first label; every other type value gets the second.
		if (recommendObj.getType() == 2) {
			tv_ctype.setText("预约");
		} else {
			tv_ctype.setText("推荐");
		}

		// An orderTime of 0 means no order date, and the view then keeps its layout text.
		if (recommendObj.getOrderTime() != 0)
			orderDate.setText(MyDateUtils.getStringByFormat(
					recommendObj.getOrderTime() * 1000L, "yyyy/MM/dd"));
		// Only status 1 changes the text colour and makes successDate visible; statuses 0, 2 and 3
		// show the same text, and any other value leaves the label unchanged.
		switch (recommendObj.getOrderStatus()) {
		case 0:
			tv_status.setText("未到店");
			break;
		case 1:
			tv_status.setText("已到店");
			tv_status.setTextColor(getResources().getColor(R.color.title_bg));
			successDate.setVisibility(View.VISIBLE);
			successDate.setText("");
			break;
		case 2:
			tv_status.setText("未到店");
			break;
		case 3:
			tv_status.setText("未到店");
			break;

		default:
			break;
		}
		tv_comment.setText(recommendObj.getComment());
	}

	/**
	 * Bound to the submitFeedBack view through the annotation; it applies the same empty-text
	 * check as the keyboard path.
	 */
	public void submitFeedBack(View view) {
		if (AbStrUtil.isEmpty(content.getText().toString())) {
			toast("请输入反馈内容后提交");
		} else {
			goSubmitFeedBack();
		}
	}

	public void goUserInfo(View view) {
		Intent intent = new Intent(RecommendDetailActivity.this,
				CheckUserInfoActivity.class);
		intent.putExtra("user", recommendObj.getUser());
		startActivity(intent);
	}

	/**
	 * Sends the saved token, the recommendation id and the current text of the input field.
	 */
	private void goSubmitFeedBack() {
		AbRequestParams params = new AbRequestParams();
		params.put("access_token", SharedPreferenceUtil.getToken(this));
		params.put("rid", recommendObj.getId() + "");
		params.put("content", content.getText().toString());
		abHttpUtil.post(MyURL.ADD_FEEDBACK, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						feedbackObj = MyJsonUtils
								.getInstance().json2Bean(content,
										LastFeedbackObj.class);
						// A non-null error means the post was rejected; code 10011 sends the user
						// to the login screen and closes this activity.
						if (feedbackObj.getError() != null) {
							if (feedbackObj.getError_code() == 10011) {
								startActivity(new Intent(
										RecommendDetailActivity.this,
										LoginActivity.class));
								finish();
								toast("账号在别处登录,需重新登录");
							} else {
								toast(feedbackObj.getError());
							}
						} else {
							// Index 0 puts the new feedback at the top of the list.
							list.add(0, feedbackObj);
							adapter.notifyDataSetChanged();
							// Moves focus off the input field after a successful post.
							fixFocusDown();
						}
						AbDialogUtil.removeDialog(RecommendDetailActivity.this);
					}

					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(
								RecommendDetailActivity.this, 0, "发送中...");
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(RecommendDetailActivity.this);
						content.setText("");
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						toast(content);
					}
				});
	}

	/**
	 * The list and adapter are set up before the request so that the response and any later
	 * submission share them; count 1000 asks for up to that many entries.
	 */
	private void initFeedBackList() {
		list = new ArrayList<LastFeedbackObj>();
		adapter = new FeedBackListAdapter(this, list);
		feedBackListView.setAdapter(adapter);

		AbRequestParams params = new AbRequestParams();
		params.put("access_token", SharedPreferenceUtil.getToken(this));
		params.put("rid", recommendObj.getId() + "");
		params.put("count", "1000");
		abHttpUtil.get(MyURL.GET_FEEDBACK, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						result = MyJsonUtils
								.getInstance().json2Bean(content,
										GetFeelBackResponse.class);

						if (result.getError() != null) {
							toast(result.getError());
						} else {
							// A total of 0 leaves the list empty and skips the refresh.
							if (result.getTotal() != 0) {
								list.addAll(result.getResult());
								adapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						toast(content);
					}
				});
	}

	/**
	 * Bound to the back view through its annotation.
	 */
	public void goBack(View view) {
		finish();
	}

	/**
	 * 解决界面加载完焦点显示在第一个输入框，导致软键盘弹出的问题 上移焦点
	 */
	private void fixFocusUp() {
		// Making name1 focusable in touch mode lets it take focus when the screen first loads.
		name1.setFocusable(true);
		name1.setFocusableInTouchMode(true);
		name1.requestFocus();
	}

	/**
	 * 解决界面加载完焦点显示在第一个输入框，导致软键盘弹出的问题 下移焦点
	 */
	private void fixFocusDown() {
		// Called after a successful submission so that fView holds focus instead of the input
		// field.
		fView.setFocusable(true);
		fView.setFocusableInTouchMode(true);
		fView.requestFocus();
	}

}
