/*
 * Checks that MyDateUtils truncates to whole seconds and returns null on a pattern mismatch.
 */
package com.tordara.zhongtui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MyDateUtilsTest {
    @Test
    public void strToTimestampGivesWholeSecondsOrNull() {
        String pattern = "yyyy-MM-dd HH:mm:ss.SSS Z";
        // 06:13:21.900 at +0800 is epoch second 1700000001.9. The fraction is dropped, not
        // rounded.
        assertEquals("1700000001", MyDateUtils.StrToTimestamp("2023-11-15 06:13:21.900 +0800", pattern));
        assertNull(MyDateUtils.StrToTimestamp("2023/11/15", pattern));
    }

    @Test
    public void longToDateDropsMilliseconds() {
        assertEquals(1700000001000L, MyDateUtils.longToDate(1700000001999L).getTime());
    }
}
