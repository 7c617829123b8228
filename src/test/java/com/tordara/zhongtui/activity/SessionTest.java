/*
 * Each test makes the stored token stale in its own way and then opens a screen that calls the
 * server. backToLogin waits for that screen's next started intent and checks that it targets
 * LoginActivity, that the screen is finishing, and which toast was shown.
 */
package com.tordara.zhongtui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tordara.zhongtui.AppTest;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Error 10011 (a newer login replaced the token) and 10013 (unknown token) send the screen back to login. */
public class SessionTest extends AppTest {
    private static void backToLogin(Activity m, String message) {
        Intent[] i = new Intent[1];
        // The assignment inside the condition keeps the intent found, so it can be checked after
        // the wait.
        waitFor(() -> (i[0] = next(m)) != null);
        assertEquals(LoginActivity.class.getName(), i[0].getComponent().getClassName());
        assertTrue(m.isFinishing());
        assertEquals(message, toast());
    }

    @Test
    public void replacedTokenOnRecommendTab() {
        Intent i = login(SALES, PWD);
        // The first login's token is saved, then a second login issues a newer one. Writing the
        // old token back makes requests carry the replaced token.
        String old = SharedPreferenceUtil.getToken(RuntimeEnvironment.getApplication());
        login(SALES, PWD);
        SharedPreferenceUtil.saveToken(RuntimeEnvironment.getApplication(), old);
        backToLogin(start(MainActivity.class, i), "账号在别处登录,需重新登录");
    }

    @Test
    public void unknownTokenOnPersonalTab() {
        MainActivity m = main(CHANNEL);
        SharedPreferenceUtil.saveToken(m, "unknown" + System.nanoTime());
        click(m, R.id.tab_personal);
        backToLogin(m, "登录过期,请重新登录!");
    }

    @Test
    public void unknownTokenOnFavourites() {
        login(SALES, PWD);
        SharedPreferenceUtil.saveToken(RuntimeEnvironment.getApplication(), "unknown" + System.nanoTime());
        backToLogin(start(FavoriteActivity.class, null), "登录过期,请重新登录!");
    }
}
