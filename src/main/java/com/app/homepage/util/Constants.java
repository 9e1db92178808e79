/*
 * Gathers shared constants: list positions, media type codes, server instance hosts, link
 * addresses, the reload marker, and limits for video length, video size and password length, plus
 * one mutable cache slot.
 */
package com.app.homepage.util;

import com.google.android.exoplayer2.upstream.cache.SimpleCache;

public class Constants {

    public static final int EMAIL_TYPE_POSITION = 0;
    public static final int PHONE_TYPE_POSITION = 1;
    public static final int WEBSITE_TYPE_POSITION = 2;

    public static final int VIDEO_TYPE = 0;
    public static final int IMAGE_TYPE = 1;
    public static final String REALM_ACPT_URL    = "acpt-instance.example";
    public static final String REALM_DEV_URL     = "dev-instance.example";
    public static final String REALM_PROD_URL    = "prod-instance.example";
    public static final String HOMEPAGE_TERMS = "https://vendor.example/terms-and-conditions/";
    public static final String PRIVACY_POLICY = "https://vendor.example/privacy-policy/";
    public static final String ABOUT_US = "https://vendor.example/april-launch/";
    public static final String TUTORIAL_URL = "https://www.youtube.com/channel/EXAMPLE_CHANNEL/";
    public static final String RELOAD = "#RELOAD#";
    public static final String commomEmailRealm = "YOUR_REALM_USER";
    public static final String commomPasswordRealm = "YOUR_REALM_PASSWORD";
    /**
     * In milliseconds: 60 × 1000 = 60,000, one minute. ConvertVideo multiplies it by 1000 again to
     * compare it with microsecond durations.
     */
    public static final int MAX_VIDEO_MILLISECONDS = 60 * 1000;
    public static final int MIN_PASSWORD_LENGHT = 6;
    /**
     * In bytes: 15 × 1024 × 1024 = 15,728,640.
     */
    public static final int MAX_VIDEO_SIZE = 15*1024*1024;

    /**
     * Not final and starts null, so any reader must handle null until something assigns it.
     */
    public static SimpleCache simpleCache = null;

}
