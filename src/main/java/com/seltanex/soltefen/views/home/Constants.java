/*
 * String key constants for the home views; the two MISTAKE_MOMENTS values end in an underscore,
 * unlike the other four keys.
 */
package com.seltanex.soltefen.views.home;

public class Constants {
    public static final String LAST_TEMP_PIC = "LAST_TEMP_PIC";
    public static final String UPDATE_VERSION = "UPDATE_VERSION";
    public static final String UNREAD_NOTIFICATION_COUNT = "UNREAD_NOTIFICATION_COUNT";
    public static final String NEW_BABY_INFO_BOOK = "NEW_BABY_INFO_BOOK";
    public static final String MISTAKE_MOMENTS_COUNT_SINCE = "MISTAKE_MOMENTS_COUNT_SINCE_";
    public static final String MISTAKE_MOMENTS_DETAIL_SINCE = "MISTAKE_MOMENTS_DETAIL_SINCE_";

}
