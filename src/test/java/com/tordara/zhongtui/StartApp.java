/*
 * Launches the package's launcher activity under Robolectric, then prints every visible TextView
 * on that screen with its class name. Empty fields print their hint in parentheses, and views that
 * are not visible are skipped together with their children.
 */
package com.tordara.zhongtui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): Robolectric, as the Android host, launches the manifest's launcher activity
 * and this prints what that screen shows. Left out of the normal test run.
 */
public class StartApp extends AppTest {
    @Test
    public void launch() throws Exception {
        // Limiting the query to the app's own package keeps other launchers out of the result.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; get(0) throws if the manifest declares no launcher activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        // Passes the same launcher intent, so the activity sees the intent it would get from a
        // real launch.
        Activity screen = start(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main);
        System.out.println("Started " + info.activityInfo.name + "; the screen shows:");
        print(screen.getWindow().getDecorView());
    }

    private static void print(View v) {
        // Returning here skips the whole hidden subtree, not just this view.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Example: an empty field with hint 手机号 prints as "(手机号)"; a field with neither text
            // nor hint prints nothing.
            CharSequence text = t.length() > 0 ? t.getText() : t.getHint() == null ? null : "(" + t.getHint() + ")";
            if (text != null) System.out.println("  [" + v.getClass().getSimpleName() + "] " + text);
        }
        if (v instanceof ViewGroup) {
            // Depth-first, so the lines follow view-tree order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
