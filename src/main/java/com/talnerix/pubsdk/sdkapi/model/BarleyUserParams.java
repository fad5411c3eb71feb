package com.talnerix.pubsdk.sdkapi.model;

/**
 * The PUB account BarleySDK holds while a user is logged in.
 */
public class BarleyUserParams {
}
