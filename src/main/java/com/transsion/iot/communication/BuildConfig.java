package com.transsion.iot.communication;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.transsion.iot.communication";
    public static final String BUILD_TYPE = "release";
}
