/*
 * Checks the three district wheels under the DistrictSelector's view, which are children 0 to 2.
 * Setting a wheel writes "province city district" into the target EditText. Changing a wheel
 * resets the wheels after it to item 0. A slow drag, run on an attached view while the main looper
 * idles, settles on the nearest item.
 */
package com.tordara.zhongtui.customview.district_selector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The district wheels: turning one refills the ones after it; the field gets "province city district". */
@RunWith(RobolectricTestRunner.class)
public class DistrictSelectorTest {
    private final EditText target = new EditText(RuntimeEnvironment.getApplication());
    private final ViewGroup view = (ViewGroup) new DistrictSelector(target, RuntimeEnvironment.getApplication()).getView();

    @Test
    public void turningAWheelRefillsTheLaterOnes() {
        wheel(1).setCurrentItem(2);
        wheel(2).setCurrentItem(1);
        assertEquals("广东省 珠海市 斗门区", target.getText().toString());
        wheel(0).setCurrentItem(3);
        // Turning the province resets both the city and the district to their first item.
        assertEquals(0, wheel(1).getCurrentItem());
        assertEquals(0, wheel(2).getCurrentItem());
        assertEquals("四川省 成都市 锦江区", target.getText().toString());
        wheel(1).setCurrentItem(9); // 四川省 has two cities
        assertEquals("四川省 绵阳市 涪城区", target.getText().toString());
        wheel(2).setCurrentItem(2);
        assertEquals("四川省 绵阳市 安州区", target.getText().toString());
    }

    @Test
    public void dragTurnsTheWheelAndSettlesOnTheNearestItem() {
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view); // attached: it animates
        shadowOf(Looper.getMainLooper()).idle();
        WheelView city = wheel(1);
        // item is the height of one item, if five are visible.
        float x = city.getWidth() / 2f, y = city.getHeight() / 2f, item = city.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        city.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 4; k++) { // up by 1.6 items, slowly: no fling
            city.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 * k, MotionEvent.ACTION_MOVE, x, y - 0.4f * k * item, 0));
        }
        city.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x, y - 1.6f * item, 0));
        // One second of looper time lets the settling animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Starting from city 0 and dragged up by 1.6 items, the wheel rounds to the nearest item,
        // 2. The district stays at its first item.
        assertEquals(2, city.getCurrentItem());
        assertEquals("广东省 珠海市 香洲区", target.getText().toString());
    }

    private WheelView wheel(int i) {
        return (WheelView) view.getChildAt(i);
    }
}
