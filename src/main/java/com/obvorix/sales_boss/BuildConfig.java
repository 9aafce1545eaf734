package com.obvorix.sales_boss;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
