package com.belvetix.klmife.android;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
