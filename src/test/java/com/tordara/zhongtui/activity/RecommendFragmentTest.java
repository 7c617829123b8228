/*
 * Drives the main screen's recommendation list against the server that AbHttpUtil reaches. api()
 * posts form data together with the saved token and waits until the listener has filled its
 * one-slot array, so a test can add records or read server state between UI steps. pull() sends a
 * four-event drag to the pull-to-refresh view. Rows are read back from the ListView adapter as
 * GetRecommendsObj and found by customer name. Names get a System.nanoTime() suffix so that
 * records left on the server by other tests or runs never match.
 */
package com.tordara.zhongtui.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.tordara.zhongtui.AppTest;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.entity.GetRecommendsObj;
import com.tordara.zhongtui.http.MyURL;
import com.tordara.zhongtui.utils.MyJsonUtils;
import com.tordara.zhongtui.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The recommendations tab, delete by long press, and the paging by max_id. */
public class RecommendFragmentTest extends AppTest {

    /** Sets up or reads data: a post to the stub API with the saved token; the answer. */
    static String api(String url, Object... kv) {
        AbRequestParams p = new AbRequestParams();
        p.put("access_token", SharedPreferenceUtil.getToken(RuntimeEnvironment.getApplication()));
        // kv alternates key and value, and each value is turned into a string: api(url, "uid", 1)
        // posts uid="1". An odd-length kv throws ArrayIndexOutOfBoundsException when it reads the
        // value for the last key.
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], "" + kv[i + 1]);
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals but still has to hand back the answer.
        String[] out = new String[1];
        AbHttpUtil.getInstance(null).post(url, p, new AbStringHttpResponseListener() {
            public void onStart() {}
            public void onSuccess(int s, String c) { out[0] = c; }
            // A failure also sets out[0], so the wait ends and the caller gets text starting with
            // "failed " rather than hanging. After a connection error AbHttpUtil passes the
            // exception message, so this can read "failed null".
            public void onFailure(int s, String c, Throwable t) { out[0] = "failed " + c; }
            public void onFinish() {}
        });
        // AbHttpUtil posts its callbacks to the main looper, so out[0] is only set after that
        // looper has run.
        waitFor(() -> out[0] != null);
        return out[0];
    }

    /**
     * Parses one recommendation, such as the answer to ADD_RECOMMEND, so a test can read the id
     * the server gave it.
     */
    static GetRecommendsObj rec(String json) {
        return MyJsonUtils.getInstance().json2Bean(json, GetRecommendsObj.class);
    }

    static GetRecommendsObj row(ListView lv, int i) {
        return (GetRecommendsObj) lv.getAdapter().getItem(i);
    }

    /**
     * Linear scan that returns the first row with that customer name, or -1 if there is none. A
     * row whose customer or cname is null would throw.
     */
    static int find(ListView lv, String cname) {
        for (int i = 0; i < lv.getCount(); i++) if (row(lv, i).getCustomer().getCname().equals(cname)) return i;
        return -1;
    }

    static <T> T first(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = first(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }

    /** A drag of dy pixels over the pull view: down refreshes, up loads more. */
    private static void pull(Activity m, float dy) {
        View v = m.findViewById(R.id.mAbPullToRefreshView);
        long t = SystemClock.uptimeMillis();
        // A downward drag starts near the top and an upward one starts low. For dy=400 the y
        // values are 50, 150, 450, 450; for dy=-400 they are 600, 500, 200, 200.
        float y = dy > 0 ? 50 : 600;
        int[] act = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] by = {0, dy / 4, dy, dy};
        // All four events share the down time and event time t and have meta state 0.
        for (int k = 0; k < 4; k++) v.dispatchTouchEvent(MotionEvent.obtain(t, t, act[k], 100, y + by[k], 0));
    }

    @Test
    public void tabShowsOwnHeaderNewestFirstAndRefreshes() {
        MainActivity m = main(SALES);
        ListView lv = m.findViewById(R.id.listView);
        waitFor(() -> lv.getCount() > 0);
        settle();
        String a = "甲" + System.nanoTime(), b = "乙" + System.nanoTime();
        // Both records are added after the first load, so the list cannot show them until it
        // refreshes.
        api(MyURL.ADD_RECOMMEND, "cname", a, "item_id", "2,3");
        api(MyURL.ADD_RECOMMEND, "cname", b, "comment", "周末到店");
        assertEquals(-1, find(lv, a));
        pull(m, 400);
        // b was added after a, so newest-first ordering puts b at row 0 and a at row 1.
        waitFor(() -> find(lv, b) == 0);
        assertEquals(1, find(lv, a));
        View r0 = lv.getAdapter().getView(0, null, lv);
        // A row's comment is shown with the "备注:" prefix.
        assertEquals("备注:周末到店", text(r0, R.id.tv_text));
        // Row 1 is a, created with item_id "2,3", and it shows its project name.
        assertEquals("全屋定制", text(lv.getAdapter().getView(1, null, lv), R.id.tv_project));
        assertEquals("业务员", text(m.findViewById(R.id.content), R.id.user_type));
        assertEquals(View.VISIBLE, m.findViewById(R.id.btn_channel).getVisibility());
        String me = api(MyURL.GET_USER_INFO);
        // The header's name and merchant fields must match uname and cname in the GET_USER_INFO
        // JSON.
        assertTrue(me.contains("\"uname\":\"" + text(m.findViewById(R.id.content), R.id.name) + "\""));
        assertTrue(me.contains("\"cname\":\"" + text(m.findViewById(R.id.content), R.id.merchant_name) + "\""));
        assertEquals(View.GONE, m.findViewById(R.id.nothing).getVisibility());
    }

    @Test
    public void pullsAgainAfterServerError() throws Exception {
        MainActivity m = start(MainActivity.class, login(SALES, PWD));
        // The same user's list is opened in a second screen so that the error path is checked in
        // both places.
        RecommedActivity r = start(RecommedActivity.class, new Intent().putExtra("uid", SharedPreferenceUtil.getUID(m)));
        ListView lv = m.findViewById(R.id.listView), rl = r.findViewById(R.id.listView);
        waitFor(() -> lv.getCount() > 0 && rl.getCount() > 0);
        settle();
        // serverError returns the Runnable that undoes it. The finally block runs that Runnable
        // even if an assertion fails, so later steps and tests reach a working server.
        Runnable restore = serverError(MyURL.GET_RECOMMENDS);
        try {
            ShadowToast.reset();
            pull(m, 400);
            pull(r, 400);
            // One toast for each of the two screens.
            waitFor(() -> ShadowToast.shownToastCount() == 2);
            assertEquals("服务器错误", toast());
        } finally {
            restore.run();
        }
        // After the restore, a record made now has to appear at the top of both lists, which shows
        // that pulling works again after the failed attempts.
        String c = "刷" + System.nanoTime();
        api(MyURL.ADD_RECOMMEND, "cname", c);
        pull(m, 400);
        pull(r, 400);
        waitFor(() -> find(lv, c) == 0 && find(rl, c) == 0);
    }

    @Test
    public void newChannelSeesEmptyView() {
        login(SALES, PWD);
        // "16" followed by nanoTime mod 1e9, zero-padded to nine digits, gives an 11-digit number
        // such as "16000012345" when the remainder is 12345.
        String tel = String.format("16%09d", System.nanoTime() % 1000000000L);
        api(MyURL.ADD_CHANNEL, "uname", "空" + tel, "tel", tel, "password", PWD);
        MainActivity m = main(tel);
        // The user type reads "渠道" only once the new account's info has loaded, so the list state
        // after this point is final.
        waitFor(() -> text(m.findViewById(R.id.content), R.id.user_type).equals("渠道"));
        settle();
        assertEquals(0, ((ListView) m.findViewById(R.id.listView)).getCount());
        assertEquals(View.VISIBLE, m.findViewById(R.id.nothing).getVisibility());
        // With zero rows the empty view replaces the pull view.
        assertEquals(View.GONE, m.findViewById(R.id.mAbPullToRefreshView).getVisibility());
    }

    @Test
    public void longPressDeletesAfterConfirm() {
        Intent i = login(SALES, PWD);
        String c = "删" + System.nanoTime();
        // Added before the activity starts, so the first load already includes it.
        api(MyURL.ADD_RECOMMEND, "cname", c);
        MainActivity m = start(MainActivity.class, i);
        ListView lv = m.findViewById(R.id.listView);
        waitFor(() -> find(lv, c) >= 0);
        int p = find(lv, c);
        // Position and id are both p. The listener must return true to show that it consumed the
        // long press.
        assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(p, null, lv), p, p));
        assertEquals("是否确定删除 " + c, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        confirmDialog();
        waitFor(() -> "删除成功".equals(toast()));
        assertEquals(-1, find(lv, c));
        // The server's list no longer contains the deleted name.
        assertFalse(api(MyURL.GET_RECOMMENDS, "uid", 1).contains(c));
    }

    @Test
    public void loadMoreContinuesAfterLastIdUntilNoMore() {
        Intent i = login(SALES, PWD);
        List<Integer> mine = new ArrayList<>();
        // Eleven records, one more than the page of ten that the first load shows. The ids come
        // from the ADD_RECOMMEND answers.
        for (int k = 0; k < 11; k++) mine.add(rec(api(MyURL.ADD_RECOMMEND, "cname", "页" + k)).getId());
        MainActivity m = start(MainActivity.class, i);
        ListView lv = m.findViewById(R.id.listView);
        waitFor(() -> lv.getCount() > 0);
        settle();
        assertEquals(10, lv.getCount());
        // Newest first: row 0 holds mine[10] and row 9 holds mine[1].
        for (int k = 0; k < 10; k++) assertEquals((int) mine.get(10 - k), row(lv, k).getId());
        ShadowToast.reset();
        // Keeps loading more until a toast appears, which ends the paging.
        while (toast() == null) {
            int n = lv.getCount();
            lv.setSelection(n - 1);
            // the last row wholly on screen, or the pull up is no pull at the end
            waitFor(() -> lv.getLastVisiblePosition() == n - 1 && lv.getChildAt(lv.getChildCount() - 1).getBottom() <= lv.getHeight());
            pull(m, -400);
            waitFor(() -> lv.getCount() > n || toast() != null);
            // Ids must strictly decrease across all rows after each page, so no row is repeated or
            // out of order.
            for (int k = 1; k < lv.getCount(); k++) assertTrue(row(lv, k - 1).getId() > row(lv, k).getId());
        }
        assertEquals("没有更多数据了!", toast());
        // Row 10, the first row of the second page, is the oldest of the eleven. The second page
        // therefore continued right after the first page's last id.
        assertEquals((int) mine.get(0), row(lv, 10).getId());
    }
}
