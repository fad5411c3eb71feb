/*
 * Holds the preference key for the storage permission value.
 */
package com.talnerix.pubsdk.sdklogin.util;

public class SPConstants {

    /**
     * 存储空间权限 key
     */
    public static final String LA_PERMISSION_STORAGE = "la_permission_storage";
}
