/*
 * Checks two helpers: AbStrUtil.isMobileNo against numbers it should accept and reject, and
 * AbDateUtil.formatDateStr2Desc against times relative to now, with each expected text built from
 * the same clock.
 */
package com.ab.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AbUtilTest {
    @Test
    public void isMobileNo() {
        // Eleven digits beginning 13 or 19 are accepted.
        for (String ok : new String[] {"13800000001", "19912345678"}) assertTrue(ok, AbStrUtil.isMobileNo(ok));
        // Rejected: null, empty, a 12 prefix, 10 and 12 digits, a letter and a leading space.
        for (String bad : new String[] {null, "", "12800000001", "1380000000", "138000000012", "1380000000a", " 13800000001"})
            assertFalse(bad, AbStrUtil.isMobileNo(bad));
    }

    @Test
    public void formatDateStr2Desc() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), day = new SimpleDateFormat("yyyyMMdd"),
                hm = new SimpleDateFormat("HH:mm");
        // Offsets are computed from one reading of the clock, in milliseconds.
        long now = System.currentTimeMillis(), min = 60000, hour = 60 * min;
        // Ten seconds ago reads as 刚刚; five minutes ago reads as 5分钟前.
        assertEquals("刚刚", AbDateUtil.formatDateStr2Desc(f.format(new Date(now - 10000)), "MM/dd"));
        assertEquals("5分钟前", AbDateUtil.formatDateStr2Desc(f.format(new Date(now - 5 * min)), "MM/dd"));
        // An hour ago is still today except in the first hour of the day.
        Date h = new Date(now - hour - min);
        // At 00:30, for example, 61 minutes back falls on the previous calendar day, so the
        // expected prefix is chosen per run.
        String when = day.format(h).equals(day.format(new Date(now))) ? "今天 " : "昨天 ";
        assertEquals(when + hm.format(h), AbDateUtil.formatDateStr2Desc(f.format(h), "MM/dd"));
        // Exactly 24 hours back is always the previous calendar day.
        Date y = new Date(now - 24 * hour);
        assertEquals("昨天 " + hm.format(y), AbDateUtil.formatDateStr2Desc(f.format(y), "MM/dd"));
        // Past yesterday the result is formatted with the caller's pattern instead of a relative
        // phrase.
        Date old = new Date(now - 72 * hour);
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(old),
                AbDateUtil.formatDateStr2Desc(f.format(old), "yyyy年MM月dd日"));
        // Text that does not parse as a date comes back unchanged.
        assertEquals("not a date", AbDateUtil.formatDateStr2Desc("not a date", "MM/dd"));
    }
}
