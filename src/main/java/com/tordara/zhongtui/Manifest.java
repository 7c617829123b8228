/*
 * Groups two permission name strings as compile-time constants inside a nested permission class.
 */
package com.tordara.zhongtui;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.tordara.zhongtui.permission.C2D_MESSAGE";
        public static final String zhongtui="getui.permission.GetuiService.com.tordara.zhongtui";
    }
}
