package com.tordara.zhongtui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tordara.zhongtui.activity.LoginActivity;
import com.tordara.zhongtui.activity.MainActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.function.BooleanSupplier;

/** Shared steps of the app's tests: the stub API server runs (StubServerListener), the app starts at its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String SALES = "13800000001", CHANNEL = "13900000002", PWD = "123456";

    /** Idles the main looper until the condition holds, so the HTTP callbacks arrive. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Idles the main looper until it has been quiet for half a second, so every request started has answered. */
    public static void settle() {
        long end = System.currentTimeMillis() + 5000;
        long[] quiet = {System.currentTimeMillis() + 500};
        waitFor(() -> {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) quiet[0] = System.currentTimeMillis() + 500;
            return System.currentTimeMillis() > Math.min(end, quiet[0]);
        });
    }

    /** Lets the requests still under way reach their callbacks here, not in the next test. */
    @After
    public void drainRequests() {
        settle();
    }

    /** Has the stub API server answer the endpoint with HTTP 500 until the returned step runs. */
    public static Runnable serverError(String url) throws Exception {
        Field f = ClassLoader.getSystemClassLoader().loadClass("StubServer").getDeclaredField("server");
        f.setAccessible(true);
        HttpServer server = (HttpServer) f.get(null);
        String path = new URL(url).getPath();
        server.createContext(path, ex -> {
            byte[] body = "服务器错误".getBytes("UTF-8");
            ex.sendResponseHeaders(500, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        return () -> server.removeContext(path);
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
        return c.setup().get();
    }

    /** The next activity the given one started, or null. */
    public static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue(v.performClick());
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Confirms the alert dialog on screen (AbDialogUtil's 确认 button). */
    public static void confirmDialog() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the launcher and returns the intent of the screen it opened. */
    public static Intent login(String phone, String pwd) {
        ShadowToast.reset();
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, pwd);
        click(login, R.id.btn_login);
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = next(login)) != null || login.isFinishing() || toast() != null);
        return started[0];
    }

    /** Logs in and opens the main screen. */
    public static MainActivity main(String phone) {
        Intent i = login(phone, PWD);
        assertTrue("login: " + toast(), i != null && MainActivity.class.getName().equals(i.getComponent().getClassName()));
        return start(MainActivity.class, i);
    }
}
