package com.zenlano.jct.normal;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
