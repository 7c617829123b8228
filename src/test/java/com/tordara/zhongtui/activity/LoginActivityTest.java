/*
 * Logs in through AppTest.login. Success returns an intent for MainActivity and stores the
 * username and temporary password in shared preferences. A wrong password returns null and shows
 * the error toast.
 */
package com.tordara.zhongtui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.tordara.zhongtui.AppTest;
import com.tordara.zhongtui.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends AppTest {
    @Test
    public void loginOpensMainAndKeepsSession() {
        Intent i = login(SALES, PWD);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(SALES, SharedPreferenceUtil.getUsername(RuntimeEnvironment.getApplication()));
        assertEquals(PWD, SharedPreferenceUtil.getTempPwd(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void wrongPasswordIsRefused() {
        assertNull(login(SALES, "wrong"));
        assertEquals("用户名或密码错误", toast());
    }
}
