package com.lanvomex.rymdsafari;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
