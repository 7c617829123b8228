/*
 * Builds four channels with descending creation times, in seconds, and checks each row's date
 * label. A row shows its header only when its day differs from the row above. The last case has
 * the same month and day a year earlier, so it proves the year is compared too.
 */
package com.tordara.zhongtui.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.entity.GetUserResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/** The channel list's date headers: one only where the day changes from the row above. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListAdapterTest {
    @Test
    public void headerOnlyWhereTheDayChanges() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // 23:00 and 00:01 fall on the same day, so row 1 has no header. Row 2 is one minute
        // earlier but on the previous day.
        String[] times = {"2024/03/10 23:00", "2024/03/10 00:01", "2024/03/09 23:59", "2023/03/09 23:59"};
        List<GetUserResponse> l = new ArrayList<>();
        for (String t : times)
            l.add(new Gson().fromJson("{uname:'c',channelStatus:1,avatar:{photoSmall:''},createTime:" + f.parse(t).getTime() / 1000 + "}", GetUserResponse.class));
        ChannelListAdapter a = new ChannelListAdapter(RuntimeEnvironment.getApplication(), l);
        String[] headers = {"创建日期:2024/03/10", null, "创建日期:2024/03/09", "创建日期:2023/03/09"};
        for (int i = 0; i < times.length; i++) {
            // A null convertView and a fresh parent every time, so no recycled view carries over a
            // label's state.
            TextView d = a.getView(i, null, new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(R.id.date);
            assertEquals(headers[i] == null ? View.GONE : View.VISIBLE, d.getVisibility());
            if (headers[i] != null) assertEquals(headers[i], d.getText().toString());
        }
    }
}
