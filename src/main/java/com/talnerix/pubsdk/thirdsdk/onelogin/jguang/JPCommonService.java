/*
 * Subclass of JPush's JCommonService that adds no members or behaviour of its own.
 */
package com.talnerix.pubsdk.thirdsdk.onelogin.jguang;

import cn.jpush.android.service.JCommonService;

public class JPCommonService extends JCommonService {
}
