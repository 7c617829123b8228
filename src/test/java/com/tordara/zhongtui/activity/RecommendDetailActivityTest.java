/*
 * Creates a recommendation and its feedback as the channel through the API. It then opens the
 * recommendation as the salesman from the recommendations tab. It checks the detail's fields,
 * project tags, feedback list and recommender link. Feedback can be sent with the button or the
 * keyboard send action; each adds a row, newest first, and a successful send clears the box. find
 * and rec come from RecommendFragmentTest by static import.
 */
package com.tordara.zhongtui.activity;

import static com.tordara.zhongtui.activity.RecommendFragmentTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordara.zhongtui.AppTest;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.entity.GetRecommendsObj;
import com.tordara.zhongtui.entity.LastFeedbackObj;
import com.tordara.zhongtui.http.MyURL;

import org.junit.Test;

import java.text.SimpleDateFormat;

/** A channel's recommendation opened by its salesman from the recommendations tab. */
public class RecommendDetailActivityTest extends AppTest {

    @Test
    public void detailShowsRecommendationFeedbackAndRecommender() {
        // The channel logs in first, and the recommendation and feedback are created after that
        // login.
        login(CHANNEL, PWD);
        String c = "详" + System.nanoTime(), tel = String.format("15%09d", System.nanoTime() % 1000000000L);
        // item_id is the comma-separated list "1,4", and the tags show those projects in that
        // order.
        int id = rec(api(MyURL.ADD_RECOMMEND, "cname", c, "tel", tel, "item_id", "1,4", "comment", "看样板间")).getId();
        api(MyURL.ADD_FEEDBACK, "rid", id, "content", "下午到店");
        MainActivity m = main(SALES);
        ListView lv = m.findViewById(R.id.listView);
        // find gives a negative position until the row has arrived.
        waitFor(() -> find(lv, c) >= 0);
        int p = find(lv, c);
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
        Intent i = next(m);
        GetRecommendsObj r = (GetRecommendsObj) i.getSerializableExtra("recommend");
        RecommendDetailActivity d = start(RecommendDetailActivity.class, i);
        View v = d.getWindow().getDecorView();
        assertEquals(c, text(v, R.id.tv_title));
        assertEquals(c, text(v, R.id.cname));
        assertEquals(tel, text(v, R.id.phoneNum));
        assertEquals(CHANNEL, r.getUser().getTel());
        assertEquals(r.getUser().getNickname() + "的客人", text(v, R.id.name1));
        assertEquals("业务员:" + r.getSales().getUname(), text(v, R.id.name2));
        assertEquals("推荐", text(v, R.id.tv_ctype));
        assertEquals("未到店", text(v, R.id.tv_status));
        assertEquals("看样板间", text(v, R.id.tv_comment));
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(r.getSubmitTime() * 1000L), text(v, R.id.submitDate));
        ViewGroup tags = d.findViewById(R.id.tagView);
        assertEquals("装修设计", ((TextView) tags.getChildAt(0)).getText());
        assertEquals("新房设计", ((TextView) tags.getChildAt(1)).getText());

        ListView fb = d.findViewById(R.id.feedBackListView);
        waitFor(() -> fb.getCount() == 1);
        assertEquals("下午到店", text(fb.getAdapter().getView(0, null, fb), R.id.content));
        // With an empty box the button only shows a toast.
        click(d, R.id.submitFeedBack);
        assertEquals("请输入反馈内容后提交", toast());
        EditText box = first(v, EditText.class);
        box.setText("已电话联系");
        click(d, R.id.submitFeedBack);
        waitFor(() -> fb.getCount() == 2);
        assertEquals("", box.getText().toString());
        box.setText("约周日看房");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> fb.getCount() == 3);
        // Newest first: row 0 holds the last feedback sent and row 1 the one before it.
        assertEquals("约周日看房", ((LastFeedbackObj) fb.getAdapter().getItem(0)).getContent());
        assertEquals("已电话联系", ((LastFeedbackObj) fb.getAdapter().getItem(1)).getContent());
        // The new feedback is also returned by GET_FEEDBACK.
        assertTrue(api(MyURL.GET_FEEDBACK, "rid", id).contains("约周日看房"));

        // The recommender's name opens the user info screen, which shows the channel's nickname
        // and phone number.
        click(d, R.id.name1);
        v = start(CheckUserInfoActivity.class, next(d)).getWindow().getDecorView();
        assertEquals("昵称", text(v, R.id.tv_name));
        assertEquals(r.getUser().getNickname(), text(v, R.id.tv_name2));
        assertEquals(CHANNEL, text(v, R.id.tv_phoneNum));
    }
}
