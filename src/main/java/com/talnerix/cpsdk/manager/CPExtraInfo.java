/*
 * Singleton that holds a third-party extension JSON string and resolves user ids. An id is
 * returned only when a token matches the one in CPSDKPlatform's current CPUserParams.
 * getThirdChannelUserId prefers the "thirdChannelUserId" field inside the stored extension and
 * falls back to the value passed to setThirdChannelUserId.
 */
package com.talnerix.cpsdk.manager;

import android.text.TextUtils;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.cpsdk.model.CPUserParams;
import com.alibaba.fastjson.JSONObject;

/**
 * CP用户信息
 */
public class CPExtraInfo {
	private String thirdExtension;
	private String thirdChannelUserId = "";

	public static CPExtraInfo getInstance(){
		if(instance==null){
			synchronized (CPExtraInfo.class){
				if(instance==null){
					instance=new CPExtraInfo();
				}
			}
		}
		return instance;
	}

	/**
	 * 通过token获取用户id
	 */
	public String getCPUserIdByToken(String token){
		// "-1" is the result for an empty token or a token that differs from the current session's
		// token.
		String userId = "-1";
		if(TextUtils.isEmpty(token)){
			return userId;
		}
		CPUserParams cpUserParams = CPSDKPlatform.getInstance().getCPUserParams();
		if(token.equals(cpUserParams.getCpsdkToken())){
			userId = cpUserParams.getCpsdkAccountId();
		}
		return userId;
	}
	
	@Deprecated
	public int getUserIdByToken(String token){
		if(TextUtils.isEmpty(token)){
			return -1;
		}
		CPUserParams cpUserParams = CPSDKPlatform.getInstance().getCPUserParams();
		if(token.equals(cpUserParams.getCpsdkToken())){
			// The account id is parsed as an int, so a non-numeric id throws
			// NumberFormatException, which is not caught here.
			return Integer.parseInt(cpUserParams.getCpsdkAccountId());
		}
		return -1;
	}
	
	public void setThirdExtension(String thirdExtension){
		this.thirdExtension = thirdExtension;
		Logger.i("thirdExtension:"+thirdExtension);
	}
	
	public String getThirdExtension(){
		return thirdExtension;
	}

	public void setThirdChannelUserId(String thirdChannelUserId) {
		this.thirdChannelUserId = thirdChannelUserId;
	}

	/**
	 * 获取第三方渠道用户ID
	 */
	public String getThirdChannelUserId() {
		// The id is parsed again on each call whenever the extension is non-empty, and this
		// overwrites any value set directly. If the JSON lacks the key, the result becomes null. A
		// parse failure keeps the previous value.
		if(!TextUtils.isEmpty(thirdExtension)){
			try {
				JSONObject jsonObject = JSONObject.parseObject(thirdExtension);
				thirdChannelUserId = jsonObject.getString("thirdChannelUserId");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Logger.i("thirdChannelUserId:"+thirdChannelUserId);
		return thirdChannelUserId;
	}

   private static volatile CPExtraInfo instance;
}
