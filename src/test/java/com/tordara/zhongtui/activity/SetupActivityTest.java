/*
 * Walks from the personal tab into settings and checks the version text, the guide pages, feedback
 * validation and sending, the agreement page's URL, and logout. open() clicks an entry, checks
 * which activity the next intent targets, and starts it, so each sub-screen is reached the way a
 * user would reach it.
 */
package com.tordara.zhongtui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tordara.zhongtui.AppTest;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.http.MyURL;

import org.junit.Test;

public class SetupActivityTest extends AppTest {
    private static <T extends Activity> T open(Activity a, int id, Class<T> cls) {
        click(a, id);
        Intent i = next(a);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return start(cls, i);
    }

    @Test
    public void setupPagesSuggestionAndLogout() {
        MainActivity m = main(SALES);
        click(m, R.id.tab_personal);
        // The personal tab's views appear only after the main looper idles, so btn_setup could not
        // be clicked before this.
        shadowOf(Looper.getMainLooper()).idle();
        SetupActivity s = open(m, R.id.btn_setup, SetupActivity.class);
        assertEquals("v1.0 for Android", ((TextView) s.findViewById(R.id.version)).getText().toString());

        GuideActivity g = open(s, R.id.goWelcomePage, GuideActivity.class);
        click(g, R.id.btn_next);
        click(g, R.id.guide_page);
        assertEquals("商家项目与动态一手掌握", ((TextView) g.findViewById(R.id.guide_text)).getText().toString());
        // On the last guide page the next button is hidden and btn_start finishes the guide.
        assertEquals(View.GONE, g.findViewById(R.id.btn_next).getVisibility());
        click(g, R.id.btn_start);
        assertTrue(g.isFinishing());

        SendFeedBackActivity f = open(s, R.id.goFeedback, SendFeedBackActivity.class);
        click(f, R.id.btn_submit);
        // An empty feedback is rejected with a toast before anything is sent.
        assertEquals("请填写您的意见或建议", toast());
        type(f, R.id.et_feedback, "more projects " + System.nanoTime());
        click(f, R.id.btn_submit);
        waitFor(f::isFinishing);
        assertEquals("发送成功", toast());

        WebView w = open(s, R.id.tv_agreement, AgreementWebActivity.class).findViewById(R.id.webView);
        assertEquals(MyURL.SERVICE_TERMS, shadowOf(w).getLastLoadedUrl());

        click(s, R.id.btn_exit);
        confirmDialog();
        Intent i = next(s);
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        // Logout must open login with FLAG_ACTIVITY_CLEAR_TASK set, which is checked by masking
        // the flags.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(s.isFinishing());
    }
}
