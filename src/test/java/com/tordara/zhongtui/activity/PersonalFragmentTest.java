/*
 * Checks the personal tab for a salesman and a channel account, and that tab answers arriving
 * after MainActivity is destroyed start nothing. personalTab picks the PersonalFragment's own view
 * among all fragments, because the other tabs share view ids, and waits until its name field shows
 * the expected name. open clicks an entry, checks the started activity class and returns the
 * intent so its extras can be checked.
 */
package com.tordara.zhongtui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import com.tordara.zhongtui.AppTest;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.entity.GetUserResponse;
import com.tordara.zhongtui.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PersonalFragmentTest extends AppTest {
    /** The personal tab's view, once loaded (the other tabs' views share ids like R.id.name). */
    private static View personalTab(MainActivity m, String name) {
        click(m, R.id.tab_personal);
        View[] v = new View[1];
        waitFor(() -> {
            // Fragments are scanned again on each poll, since the personal fragment may be added
            // only after the tab click.
            for (Fragment f : m.getFragmentManager().getFragments())
                if (f instanceof PersonalFragment) v[0] = f.getView();
            return v[0] != null && name.equals(text(v[0], R.id.name));
        });
        return v[0];
    }

    private static Intent open(MainActivity m, View v, int id, Class<?> cls) {
        v.findViewById(id).performClick();
        Intent i = next(m);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void showsSalesmanAndOpensEntries() {
        MainActivity m = main(SALES);
        View v = personalTab(m, "王明");
        assertEquals("星河家居生活馆", text(v, R.id.cname));
        assertEquals("账号:" + SALES, text(v, R.id.username));
        // The user-info entry carries the logged-in salesman as a serialized user.
        assertEquals(SALES, ((GetUserResponse) open(m, v, R.id.btn_gouserinfo, UserInfoActivity.class)
                .getSerializableExtra("user")).getTel());
        assertEquals(View.VISIBLE, v.findViewById(R.id.btn_channel).getVisibility());
        open(m, v, R.id.btn_channel, ChannelActivity.class);
        // The recommendations entry passes the uid stored in shared preferences.
        assertEquals(SharedPreferenceUtil.getUID(m), open(m, v, R.id.btn_recommed, RecommedActivity.class).getStringExtra("uid"));
        assertEquals("小王", open(m, v, R.id.btn_collect, FavoriteActivity.class).getStringExtra("name"));
        open(m, v, R.id.btn_setup, SetupActivity.class);
    }

    @Test
    public void channelSeesNicknameNoChannelEntry() {
        // A channel account shows its nickname, hides the channel entry and has a stored cid of 1.
        View v = personalTab(main(CHANNEL), "芳芳");
        assertEquals(View.GONE, v.findViewById(R.id.btn_channel).getVisibility());
        assertEquals(1, SharedPreferenceUtil.getCID(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void answersToClosedTabsAreDropped() {
        // Built with a controller instead of main(), so the test can pause, stop and destroy the
        // activity itself.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, login(CHANNEL, PWD)).setup();
        settle();
        click(c.get(), R.id.tab_merchant);
        click(c.get(), R.id.tab_personal);
        // Running pending transactions attaches both tabs before the activity is torn down.
        c.get().getFragmentManager().executePendingTransactions();
        c.pause().stop().destroy();
        settle(); // the tabs' answers arrive after they are gone
        // No activity was started by the late answers.
        assertNull(next(c.get()));
    }
}
