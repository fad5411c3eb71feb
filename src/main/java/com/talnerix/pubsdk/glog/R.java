package com.talnerix.pubsdk.glog;

public final class R {
	private R() {}
}
