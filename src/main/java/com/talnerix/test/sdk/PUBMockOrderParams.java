/*
 * Plain holder that pairs a platform order id with an extension object of any type, read and
 * written only through its getters and setters.
 */
package com.talnerix.test.sdk;

/**
 * Mock订单参数类
 **/
public class PUBMockOrderParams {
	/**平台方中的订单号**/
	private String pubsdkOrderId;
	private Object extension;

	public Object getExtension() {
		return extension;
	}
	public String getPubsdkOrderId() {
		return pubsdkOrderId;
	}
	public void setExtension(Object extension) {
		this.extension = extension;
	}
	public void setPubsdkOrderId(String pubsdkOrderId) {
		this.pubsdkOrderId = pubsdkOrderId;
	}
}
