/*
 * Holds four public static final host constants in one place, with no methods; other code reads
 * them by name.
 */
package com.quatavan.android.data;

/**
 * Fallback hosts for when quatavan_config.json names none (UserPhone, UserApi, PayPhone,
 * SDKWebHost); empty, so every host has to come from that file.
 */
public class BRSdkConfig {
    public static final String userPhone = "";
    public static final String userApi = "";
    public static final String payPhone = "";
    public static final String sdkHost = "";
}
