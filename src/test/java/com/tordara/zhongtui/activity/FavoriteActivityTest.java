/*
 * Covers adding an event to favourites from its web page, the duplicate warning, and listing,
 * opening and deleting favourites from the personal tab. favourite starts the web page screen for
 * an intent, presses its favourite button and waits until the shown-toast count grows. Because it
 * counts toasts, a message equal to an earlier one still counts as new. rows makes the list create
 * its child views, so getChildAt and titles can read them.
 */
package com.tordara.zhongtui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tordara.zhongtui.AppTest;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.entity.EventObj;
import com.tordara.zhongtui.http.MyURL;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivityTest extends AppTest {
    private static ListView rows(android.app.Activity a) {
        ListView l = a.findViewById(R.id.listView);
        shadowOf(l).populateItems();
        return l;
    }

    /**
     * expect null only waits for some toast, without checking its text.
     */
    private static void favourite(Intent page, String expect) {
        int n = ShadowToast.shownToastCount();
        click(start(CompanyWebViewActivity.class, page), R.id.btn_favorite);
        waitFor(() -> ShadowToast.shownToastCount() > n);
        if (expect != null) assertEquals(expect, toast());
    }

    @Test
    public void addsEventToFavouritesOnce() {
        MainActivity m = main(CHANNEL);
        click(m, R.id.tab_merchant);
        waitFor(() -> m.findViewById(R.id.lv_event) != null && ((ListView) m.findViewById(R.id.lv_event)).getCount() > 0);
        click(m, R.id.tv_moreEvent);
        Intent more = next(m);
        MoreProjectActivity ev = start(MoreProjectActivity.class, more);
        // Picks the first event, in the list the screen was started with, whose isFavorite is not
        // 1, so the first add can succeed.
        int k = 0;
        while (((List<EventObj>) more.getSerializableExtra("listObj")).get(k).getIsFavorite() == 1) k++;
        ListView l = rows(ev);
        l.performItemClick(l.getChildAt(k), k, k);
        Intent page = next(ev);
        CompanyWebViewActivity w = start(CompanyWebViewActivity.class, page);
        assertEquals(page.getStringExtra("urlStr"), shadowOf((android.webkit.WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());
        favourite(page, "收藏成功");
        // Clicking the same row again builds the page intent from unchanged list data. The second
        // add therefore reaches the server and gets the duplicate message.
        l.performItemClick(l.getChildAt(k), k, k); // the list still says "not favourited"
        favourite(next(ev), "已收藏,不能重复收藏");
    }

    @Test
    public void listsOpensAndDeletesFavourites() {
        MainActivity m = main(SALES);
        // Seeds items 3 and 6 by starting the page screen directly with id, type and title extras.
        // null accepts whichever toast comes back.
        for (String id : new String[]{"3", "6"}) {
            favourite(new Intent().putExtra("idStr", id).putExtra("typeStr", "item")
                    .putExtra("titleStr", id.equals("3") ? "软装搭配" : "整体橱柜"), null);
        }
        click(m, R.id.tab_personal);
        // Each poll clicks btn_collect until the tab exists and the click starts an activity.
        // performClick is true only when a listener handled the click.
        waitFor(() -> m.findViewById(R.id.btn_collect) != null && m.findViewById(R.id.btn_collect).performClick() && shadowOf(m).peekNextStartedActivity() != null);
        Intent open = next(m);
        FavoriteActivity f = start(FavoriteActivity.class, open);
        waitFor(() -> ((ListView) f.findViewById(R.id.listView)).getCount() >= 2);
        ListView l = rows(f);
        List<String> titles = titles(l);
        // Positions are looked up by title, so the test does not depend on the order of the
        // favourites.
        int soft = titles.indexOf("软装搭配"), cab = titles.indexOf("整体橱柜");
        assertEquals("小王", text(l.getChildAt(soft), R.id.name));
        l.performItemClick(l.getChildAt(soft), soft, soft);
        Intent page = next(f);
        assertEquals(MyURL.GO_ITEM_DETAIL + "id=3&detailed=1", page.getStringExtra("urlStr"));
        favourite(page, "您已经收藏过了");

        // The long click goes straight to the list's listener, and the confirmation dialog is then
        // accepted.
        l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(cab), cab, cab);
        confirmDialog();
        waitFor(() -> "删除成功".equals(toast()));
        assertFalse(titles(rows(f)).contains("整体橱柜"));
        // A fresh screen started with the same intent shows the deletion after a reload, not only
        // in the first screen's list.
        FavoriteActivity again = start(FavoriteActivity.class, open);
        waitFor(() -> ((ListView) again.findViewById(R.id.listView)).getCount() > 0);
        titles = titles(rows(again));
        assertTrue(titles.contains("软装搭配") && !titles.contains("整体橱柜"));
    }

    /**
     * Reads the title of each created child view, so rows must have populated the list first.
     */
    private static List<String> titles(ListView l) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < l.getChildCount(); i++) t.add(text(l.getChildAt(i), R.id.title));
        return t;
    }
}
