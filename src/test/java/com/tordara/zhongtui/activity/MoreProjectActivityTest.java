/*
 * Walks the merchant tab's "more" screens: all projects with hot-project slides, one project's
 * sub-projects and detail, and hot events. One MoreProjectActivity class serves all three, chosen
 * by the intent it starts with. A project row passes type 2 and its pid. tap populates the list,
 * clicks a row and returns the intent that click started.
 */
package com.tordara.zhongtui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordara.zhongtui.AppTest;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.http.MyURL;

import org.junit.Test;

public class MoreProjectActivityTest extends AppTest {
    private static Intent tap(MoreProjectActivity a, int pos) {
        ListView l = a.findViewById(R.id.listView);
        shadowOf(l).populateItems();
        // The assertion makes sure a listener handled the click, since next is read right after.
        assertTrue(l.performItemClick(l.getChildAt(pos), pos, pos));
        return next(a);
    }

    @Test
    public void moreProjectsSubProjectsDetailAndEvents() {
        MainActivity m = main(SALES);
        click(m, R.id.tab_merchant);
        waitFor(() -> m.findViewById(R.id.lv_event) != null && ((ListView) m.findViewById(R.id.lv_event)).getCount() == 2
                && ((ListView) m.findViewById(R.id.lv_project)).getCount() == 3);
        click(m, R.id.tv_moreProject);
        MoreProjectActivity all = start(MoreProjectActivity.class, next(m));
        assertEquals(3, ((ListView) all.findViewById(R.id.listView)).getCount());
        View slides = all.findViewById(R.id.playView); // the hot projects 装修设计, 全屋定制
        assertEquals(2, ((android.view.ViewGroup) slides).getChildCount());
        assertTrue(slides.performClick());
        // Clicking the slide container opens the first hot project, pid 1.
        assertEquals("1", next(all).getStringExtra("pid"));
        Intent i = tap(all, 1);
        assertEquals(2, i.getIntExtra("type", 0));
        assertEquals("2", i.getStringExtra("pid"));

        MoreProjectActivity sub = start(MoreProjectActivity.class, i); // 全屋定制: 整体橱柜, 衣柜定制 (hot)
        assertEquals("全屋定制", ((TextView) sub.findViewById(R.id.title)).getText().toString());
        waitFor(() -> ((ListView) sub.findViewById(R.id.listView)).getCount() == 2);
        // The first sub-project row opens item 6's detail page.
        assertEquals(MyURL.GO_ITEM_DETAIL + "id=6&detailed=1", tap(sub, 0).getStringExtra("urlStr"));
        assertTrue(sub.findViewById(R.id.playView).performClick());
        assertEquals("衣柜定制", next(sub).getStringExtra("titleStr"));
        click(sub, R.id.btn_detail);
        Intent d = next(sub);
        assertEquals(MyURL.GO_ITEM_DETAIL + "id=2&detailed=1", d.getStringExtra("urlStr"));
        assertEquals(0, d.getIntExtra("isFavorite", -1));
        // the detail page reports the project favourited: the next detail opens as favourited
        shadowOf(sub).receiveResult(d, 1, new Intent().putExtra("idStr", "2"));
        click(sub, R.id.btn_detail);
        assertEquals(1, next(sub).getIntExtra("isFavorite", -1));

        click(m, R.id.tv_moreEvent);
        MoreProjectActivity ev = start(MoreProjectActivity.class, next(m));
        assertEquals("热门活动", ((TextView) ev.findViewById(R.id.title)).getText().toString());
        // In the hot-event list, row 1 is event id 1, after event id 2 in first place.
        i = tap(ev, 1);
        assertEquals(MyURL.GO_EVENT_DETAIL + "id=1&detailed=1", i.getStringExtra("urlStr"));
        assertEquals("春季家装节", i.getStringExtra("titleStr"));
    }
}
