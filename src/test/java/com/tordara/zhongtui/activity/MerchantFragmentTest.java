/*
 * Checks the merchant tab against the stub data: the company header, the project and hot-event
 * lists, the slide show, and the intents its slides, more-info and website entries start. A second
 * test checks the row cap of ProjectListAdapter. The first test finds the fragment's root by
 * climbing three parents from the event list.
 */
package com.tordara.zhongtui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tordara.zhongtui.AppTest;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.adapter.ProjectListAdapter;
import com.tordara.zhongtui.entity.GetEventResponse;
import com.tordara.zhongtui.entity.GetProjectResponse;
import com.tordara.zhongtui.http.MyURL;
import com.tordara.zhongtui.utils.MyJsonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MerchantFragmentTest extends AppTest {
    @Test
    public void showsCompanyProjectsHotEventsAndSlides() {
        MainActivity m = main(SALES);
        click(m, R.id.tab_merchant);
        waitFor(() -> m.findViewById(R.id.lv_event) != null);
        // Three getParent calls up from lv_event reach the view that holds the title, both lists,
        // the slides and the links. A different layout nesting would break this lookup.
        View f = (View) m.findViewById(R.id.lv_event).getParent().getParent().getParent();
        ListView p = f.findViewById(R.id.lv_project), e = f.findViewById(R.id.lv_event);
        // Waits until three projects, two events and the company title are all present before
        // checking any of them.
        waitFor(() -> p.getCount() == 3 && e.getCount() == 2 && "星河家居生活馆".equals(text(f, R.id.title)));
        shadowOf(p).populateItems();
        shadowOf(e).populateItems();
        assertEquals("软装搭配", text(p.getChildAt(2), R.id.name));
        assertEquals(View.INVISIBLE, p.getChildAt(2).findViewById(R.id.head_img).getVisibility());
        // Project rows hide their date field, while event rows show one.
        assertEquals(View.GONE, p.getChildAt(0).findViewById(R.id.date).getVisibility());
        assertEquals("设计师沙龙", text(e.getChildAt(0), R.id.name)); // hot events only, newest first
        // Only a prefix of the date text is compared, so the exact day is not pinned.
        assertTrue(text(e.getChildAt(0), R.id.date).startsWith("2024年05月0"));
        ViewGroup slides = f.findViewById(R.id.playView);
        assertEquals(2, slides.getChildCount());
        assertEquals("设计师沙龙", text(slides.getChildAt(0), R.id.mPlayText));

        // Clicking the slide container opens the first slide's event, id 2, as an event page.
        assertTrue(slides.performClick());
        Intent i = next(m);
        assertEquals(MyURL.GO_EVENT_DETAIL + "id=2&detailed=1", i.getStringExtra("urlStr"));
        assertEquals("event", i.getStringExtra("typeStr"));
        assertTrue(f.findViewById(R.id.moreInfo).performClick());
        i = next(m);
        assertTrue(i.getStringExtra("htmlStr").startsWith("<h3>星河家居生活馆"));
        assertEquals("company", i.getStringExtra("typeStr"));
        assertTrue(f.findViewById(R.id.website).performClick());
        CompanyWebViewActivity w = start(CompanyWebViewActivity.class, next(m));
        assertEquals("https://www.example.com/", shadowOf((android.webkit.WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());
        // A page opened from the website link has no favourite button.
        assertEquals(View.INVISIBLE, w.findViewById(R.id.btn_favorite).getVisibility()); // the website is not a favourite
    }

    @Test
    public void adapterShowsAtMostMaxNumRows() {
        // Builds 12 projects and 12 events as JSON and parses them. The last constructor argument
        // caps the rows: 5 gives 5, and 1000 gives all 12. Type 1 with a null project list counts
        // events.
        StringBuilder p = new StringBuilder(), e = new StringBuilder();
        for (int k = 0; k < 12; k++) {
            // Entries after the first get a leading comma. For example, k=1 appends
            // ,{"id":1,"iname":"p1","imgUrl":""}.
            p.append(k == 0 ? "" : ",").append("{\"id\":").append(k).append(",\"iname\":\"p").append(k).append("\",\"imgUrl\":\"\"}");
            e.append(k == 0 ? "" : ",").append("{\"id\":").append(k).append(",\"title\":\"e").append(k).append("\"}");
        }
        MyJsonUtils j = MyJsonUtils.getInstance();
        GetProjectResponse pr = j.json2Bean("{\"total\":12,\"result\":[" + p + "]}", GetProjectResponse.class);
        GetEventResponse er = j.json2Bean("{\"total\":12,\"result\":[" + e + "]}", GetEventResponse.class);
        android.content.Context c = RuntimeEnvironment.getApplication();
        assertEquals(5, new ProjectListAdapter(c, pr.getResult(), null, 0, 5).getCount());
        assertEquals(12, new ProjectListAdapter(c, pr.getResult(), null, 0, 1000).getCount());
        assertEquals(5, new ProjectListAdapter(c, null, er.getResult(), 1, 5).getCount());
    }
}
