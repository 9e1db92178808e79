package com.app.homepage;

public final class BuildConfig {
    public static final String API_KEYY = "YOUR_API_KEY";
    public static final String APPLICATION_ID = "com.app.homepage";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String ENVIRONMENT = "A";
    public static final int VERSION_CODE = 46;
    public static final String VERSION_NAME = "0.0.21";
}
