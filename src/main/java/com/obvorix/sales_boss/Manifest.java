/*
 * Holds the app's custom permission name as a constant string.
 */
package com.obvorix.sales_boss;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.obvorix.sales_boss.permission.JPUSH_MESSAGE";
    }
}
