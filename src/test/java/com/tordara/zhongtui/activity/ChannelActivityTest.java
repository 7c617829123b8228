/*
 * Drives the channel list reached from the personal tab: it creates a channel, opens its detail,
 * revokes and restores its authorisation, then views another channel's recommendations. The static
 * helpers channels, find and open are also used by ChatActivityTest. channels returns the loaded
 * list view, find maps a phone number to a row position, and open clicks that row and starts the
 * detail screen. Results from the add and detail screens are handed back to the list by hand with
 * receiveResult, so the list's result handling runs as it would after a real finish.
 */
package com.tordara.zhongtui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tordara.zhongtui.AppTest;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.entity.GetRecommendsObj;
import com.tordara.zhongtui.entity.GetUserResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

/** Channels from the personal tab. */
public class ChannelActivityTest extends AppTest {
    private static GetUserResponse row(ListView lv, int i) {
        return (GetUserResponse) lv.getAdapter().getItem(i);
    }

    /**
     * The array is an out slot: the method returns the list view, and list[0] receives the
     * activity the caller also needs. It returns only once the adapter holds at least one row.
     */
    static ListView channels(MainActivity main, ChannelActivity[] list) {
        click(main, R.id.tab_personal);
        click(main, R.id.btn_channel);
        list[0] = start(ChannelActivity.class, next(main));
        ListView lv = list[0].findViewById(R.id.listView);
        waitFor(() -> lv.getAdapter().getCount() > 0);
        return lv;
    }

    /**
     * Linear scan comparing each row's getTel with tel. It throws AssertionError instead of
     * returning a sentinel, so a missing channel fails the test at the lookup.
     */
    static int find(ListView lv, String tel) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) if (tel.equals(row(lv, i).getTel())) return i;
        throw new AssertionError("no channel " + tel);
    }

    static ChannelDetailActivity open(ChannelActivity list, ListView lv, int pos) {
        lv.performItemClick(null, pos, pos);
        return start(ChannelDetailActivity.class, next(list));
    }

    /** Detail's authorisation button; the list gets the detail's result. */
    private static void impower(ChannelActivity list, ChannelDetailActivity d, String label, String done) {
        assertEquals(label, ((Button) d.findViewById(R.id.btn_impower)).getText().toString());
        click(d, R.id.btn_impower);
        waitFor(d::isFinishing);
        assertEquals(done, toast());
        // Copies the finished detail's result code and result intent from its shadow to the list,
        // as the platform would deliver them.
        ShadowActivity s = shadowOf(d);
        shadowOf(list).receiveResult(d.getIntent(), s.getResultCode(), s.getResultIntent());
    }

    @Test
    public void addOpenCancelRestoreAndRecommendations() {
        ChannelActivity[] l = new ChannelActivity[1];
        ListView lv = channels(main(SALES), l);
        ChannelActivity list = l[0];

        click(list, R.id.add);
        Intent addIntent = next(list);
        AddChannelActivity add = start(AddChannelActivity.class, addIntent);
        // The phone number is 137 followed by the last eight digits of nanoTime, zero-padded. For
        // example, nanoTime 123456789 gives 23456789 and so 13723456789, which keeps numbers apart
        // across runs.
        String name = "渠道" + System.nanoTime(), tel = String.format("137%08d", System.nanoTime() % 100000000);
        type(add, R.id.name, name);
        // A seven-digit number is entered first, so the create button shows the phone-number error
        // before the valid number is typed.
        type(add, R.id.phoneNum, "1370000");
        type(add, R.id.password, "abc123");
        type(add, R.id.rePassword, "abc123");
        type(add, R.id.district, "北京市 北京市 朝阳区");
        click(add, R.id.btn_create);
        assertEquals("请填写正确的手机号码", toast());
        type(add, R.id.phoneNum, tel);
        click(add, R.id.btn_create);
        waitFor(add::isFinishing);
        assertEquals("渠道创建成功", toast());
        // Result code 0 with no data is passed to the list. The wait then polls until the new name
        // is the first row.
        shadowOf(list).receiveResult(addIntent, 0, null);
        waitFor(() -> name.equals(row(lv, 0).getUname()));
        // newest first, the new channel under its day's header
        for (int i = 1; i < lv.getAdapter().getCount(); i++) assertTrue(row(lv, i - 1).getCreateTime() >= row(lv, i).getCreateTime());
        // createTime is in seconds, hence the multiplication by 1000 before formatting. The quoted
        // prefix in the pattern is literal header text.
        TextView date = lv.getAdapter().getView(0, null, lv).findViewById(R.id.date);
        assertEquals(View.VISIBLE, date.getVisibility());
        assertEquals(new SimpleDateFormat("'创建日期:'yyyy/MM/dd").format(row(lv, 0).getCreateTime() * 1000L), date.getText().toString());

        ChannelDetailActivity d = open(list, lv, 0);
        assertEquals(name, ((TextView) d.findViewById(R.id.name)).getText().toString());
        assertEquals(tel, ((TextView) d.findViewById(R.id.tv_phoneNum)).getText().toString());
        assertEquals("北京市 北京市 朝阳区", ((TextView) d.findViewById(R.id.tv_district)).getText().toString());
        click(d, R.id.rLayout_my_recom);
        assertEquals("没有推荐客人", toast());
        impower(list, d, "取消授权", "渠道撤销成功");
        // Revoking shows as channelStatus 0 on the row once the list has the result, and restoring
        // later sets it back to 1.
        waitFor(() -> row(lv, 0).getChannelStatus() == 0);
        d = open(list, lv, 0);
        assertEquals(View.INVISIBLE, d.findViewById(R.id.btn_goChat).getVisibility());
        ShadowToast.reset(); // AppTest.login stops at any toast
        // While the channel is revoked, logging in with its own password returns null and the
        // toast gives the reason.
        assertNull(login(tel, "abc123"));
        assertEquals("渠道已被取消授权", toast());
        impower(list, d, "恢复授权", "渠道恢复成功");
        waitFor(() -> row(lv, 0).getChannelStatus() == 1);

        // The fixed CHANNEL account is used here because the new channel has no recommendations.
        // Its detail passes uid "2", and every row names CHANNEL as recommender.
        d = open(list, lv, find(lv, CHANNEL));
        click(d, R.id.rLayout_my_recom);
        Intent ri = next(d);
        assertEquals("2", ri.getStringExtra("uid"));
        RecommedActivity recs = start(RecommedActivity.class, ri);
        ListView rl = recs.findViewById(R.id.listView);
        waitFor(() -> rl.getAdapter().getCount() >= 2);
        for (int i = 0; i < rl.getAdapter().getCount(); i++)
            assertEquals(CHANNEL, ((GetRecommendsObj) rl.getAdapter().getItem(i)).getUser().getTel());
        ShadowToast.reset();
        assertNotNull(login(tel, "abc123")); // restored: the new channel logs in with its password
    }
}
