/*
 * Submits recommendations from the main screen's entry and reads them back through the API. submit
 * fills the form and submits it. For an appointment it first checks the validation toasts, the
 * three-project cap and the date-time dialog. It then waits for a new dialog with btn_enter and
 * clicks that button. The test submits once with an appointment, checks the newest GET_RECOMMENDS
 * result, then resubmits the same phone number without an appointment to get the repeat notice.
 */
package com.tordara.zhongtui.activity;

import static com.tordara.zhongtui.activity.RecommendFragmentTest.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tordara.zhongtui.AppTest;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.entity.GetRecommendsObj;
import com.tordara.zhongtui.entity.GetRecommendsResponse;
import com.tordara.zhongtui.http.MyURL;
import com.tordara.zhongtui.utils.MyJsonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

/** A new recommendation from the main screen's entry. */
public class RecommedNewActivityTest extends AppTest {

    /** Opens the form from the main screen, fills it in, submits it and closes the success dialog; that dialog. */
    private static Dialog submit(MainActivity m, String name, String tel, boolean appointment) {
        click(m, R.id.btn_new_recommend);
        RecommedNewActivity a = start(RecommedNewActivity.class, next(m));
        ViewGroup tags = a.findViewById(R.id.tagView);
        // At least four tags must exist so the fourth click can test the limit.
        waitFor(() -> tags.getChildCount() >= 4);
        if (appointment) {
            click(a, R.id.btn_recom);
            assertEquals("请输入客户姓名", toast());
            // Four clicks leave three tags selected; the fourth is refused with a toast and stays
            // unselected.
            for (int k = 0; k < 4; k++) tags.getChildAt(k).performClick();
            assertEquals("最多选择3个项目", toast());
            assertFalse(tags.getChildAt(3).isSelected());
            a.findViewById(R.id.btn_radio2).performClick();
        }
        type(a, R.id.inputName, name);
        type(a, R.id.inputPhoneNum, tel);
        type(a, R.id.comment, "周六下午");
        if (appointment) {
            click(a, R.id.btn_recom);
            assertEquals("请选择预约到店时间", toast());
            click(a, R.id.yuyue_lin);
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            DatePicker dp = first(d.getWindow().getDecorView(), DatePicker.class);
            TimePicker tp = first(d.getWindow().getDecorView(), TimePicker.class);
            // DatePicker months start at 0, so 4 is May. The year is moved one ahead, so with year
            // Y the text view must read Y-05-06 09:30 once the dialog is confirmed.
            dp.updateDate(dp.getYear() + 1, 4, 6);
            tp.setHour(9);
            tp.setMinute(30);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TextView date = a.findViewById(R.id.dateTextView);
            waitFor(() -> date.getText().toString().equals(dp.getYear() + "-05-06 09:30"));
        }
        // Keeps the current dialog so the wait can tell when a different one with btn_enter
        // appears.
        Dialog before = ShadowDialog.getLatestDialog();
        click(a, R.id.btn_recom);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter) != null);
        settle();
        Dialog ok = ShadowDialog.getLatestDialog();
        assertTrue(ok.isShowing());
        ok.findViewById(R.id.btn_enter).performClick();
        assertTrue(a.isFinishing());
        return ok;
    }

    @Test
    public void newRecommendationAndRepeatNotice() {
        MainActivity m = main(SALES);
        // The name and phone number are unique per run. The number is 17 plus nanoTime mod 10^9,
        // padded to nine digits, for eleven digits in all.
        String name = "新" + System.nanoTime(), tel = String.format("17%09d", System.nanoTime() % 1000000000L);
        Dialog ok = submit(m, name, tel, true);
        // The first submission hides textView in the success dialog; the repeat with the same
        // number shows it.
        assertEquals(View.GONE, ok.findViewById(R.id.textView).getVisibility());
        GetRecommendsObj r = MyJsonUtils.getInstance().json2Bean(api(MyURL.GET_RECOMMENDS, "uid", 1, "count", 5),
                GetRecommendsResponse.class).getResult().get(0);
        assertEquals(name, r.getCustomer().getCname());
        assertEquals(tel, r.getCustomer().getTel());
        assertEquals("周六下午", r.getComment());
        // Type 2 goes with the appointment chosen through btn_radio2. orderTime is in seconds, and
        // only its date and time suffix is checked because the year depends on when the test runs.
        assertEquals(2, r.getType());
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(r.getOrderTime() * 1000L);
        assertTrue(when, when.endsWith("-05-06 09:30"));
        assertEquals(3, r.getItems().size());
        // Items 1, 2 and 3 correspond to the first three tags clicked.
        for (int k = 0; k < 3; k++) assertEquals(k + 1, r.getItems().get(k).getId());

        ok = submit(m, "再" + name, tel, false);
        assertEquals(View.VISIBLE, ok.findViewById(R.id.textView).getVisibility());
    }
}
