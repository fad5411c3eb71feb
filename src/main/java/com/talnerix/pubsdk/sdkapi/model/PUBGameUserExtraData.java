package com.talnerix.pubsdk.sdkapi.model;

/**
 * Role data a game may submit to a channel user plugin.
 */
public class PUBGameUserExtraData {
}
