/*
 * Bridges a Unity game and the CPSDK platform SDK. The game calls the do* methods, and most of
 * them hand the real SDK call to CPSDK.runOnMainThread. Results go back to the Unity object
 * "SDK_Object" through UnityPlayer.UnitySendMessage, either as a flat underscore-joined string or,
 * in the two-argument form, as a method name with raw JSON. doPay parses the order JSON into a
 * CPPayParams and keeps it in the shared singleton, so the pay-success listener in U8SdkProxy can
 * read it back through getPayParams.
 */
package com.belnetec.sdk;

import android.util.Log;

import com.talnerix.cpsdk.model.CPPayParams;
import com.talnerix.cpsdk.platform.CPSDK;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKBridge {
	private static SDKBridge _instance;
	/**
	 * Created lazily on the first call; every caller, including the SDK listener, gets this one
	 * instance and so sees the same stored pay params.
	 */
	public static SDKBridge getInstance(){
		if(_instance == null){
			_instance = new SDKBridge();
		}
		return _instance;
	}
	
	//保存最近一次支付参数，供支付回调使用
	private CPPayParams _payParams = null;
	public CPPayParams getPayParams(){
		return _payParams;
	}
	
	public static String SDKGameObject = "SDK_Object";
	/**
	 * Joins the parts with underscores and calls the Unity method "Callback"; for example
	 * ExitCallback, "Success" and {"Exit":"onGameExit"} give
	 * ExitCallback_Success_{"Exit":"onGameExit"}.
	 */
	public static void sendMsg2Unity(SDKDefines.CallbackType type,String result, String data){
		String key = (type).toString()+ "_"+result+ "_"+data;
		UnityPlayer.UnitySendMessage(SDKGameObject, "Callback",key);
	}

	//发送消息给游戏
	public void sendMsg2Unity(SDKDefines.CallbackType type,String result,String data,String msg){
		String key = (type).toString()+ "_"+result+ "_"+data + "_"+msg;
		UnityPlayer.UnitySendMessage(SDKGameObject, "CallbackByCallFunction",key);
	}
	
	public void sendMsg2Unity(String method, String jsonData){
		UnityPlayer.UnitySendMessage(SDKGameObject, method, jsonData);
	}
	
	
	//-------------------游戏给SDK调用接口---------------
	//显示个人中心，目前没有
	public void showAccountCenter()
	{
		if(CPSDK.isSupportUser("showAccountCenter")){
			CPSDK.runOnMainThread(new Runnable() {
	            @Override
	            public void run() {
	            }
	        });
		}
	}
	
	//退出，SDK不支持退出时通知游戏自行处理
	public void doExit()
	{
		// With exit support the SDK's own exit runs on the main thread; otherwise no SDK call is
		// made and the game receives ExitCallback_Success_{"Exit":"onGameExit"}.
		if(CPSDK.isSupportUser("exit")){
			Log.e("UnityPlayer","调用CPSDK的退出操作");
			CPSDK.runOnMainThread(new Runnable() {
			    @Override
			    public void run() {
			    	CPSDK.exit();
			    }
			});
	    }else{
	    	Log.e("UnityPlayer","发送给游戏退出");
			JSONObject resParams = new JSONObject();
			 try {
				resParams.put("Exit", "onGameExit");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			SDKBridge.sendMsg2Unity(SDKDefines.CallbackType.ExitCallback,SDKDefines.ResultCode.Success.toString(),resParams.toString());
	    }
	}
	
	//登录
	public void doLogin()
	{
		CPSDK.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            	CPSDK.login();
            }
        });
	}

	//登出
	public void doLogout()
	{
		CPSDK.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            	CPSDK.logout();
            }
        });
	}

	//支付
	public void doPay(String strParams) {
		CPPayParams params = new CPPayParams();
		try {
			// getString and getInt throw JSONException when a key is missing, so one absent field
			// such as "orderno" sends the whole call to the catch below; roleLevel is read as a
			// number and turned into text, so 12 becomes "12".
			JSONObject jsonObj = new JSONObject(strParams);
			params.setVip(jsonObj.getString("vip"));// 玩家VIP等级
			params.setRoleId(jsonObj.getString("roleId"));// 角色ID
			params.setRoleName(jsonObj.getString("roleName"));// 角色名称
			params.setRoleLevel(jsonObj.getInt("roleLevel") + "");// 角色等级
			params.setCoinNum(jsonObj.getString("coinNum"));// 虚拟币余额
			params.setServerId(jsonObj.getString("serverId"));// 服务器ID /后台服务器ID
			params.setServerName(jsonObj.getString("serverName"));// 游戏服名称
			params.setProductPrice(jsonObj.getString("price"));// 订单总额

			params.setBuyNum(jsonObj.getInt("buyNum"));// 购买数量
			params.setProductId(jsonObj.getString("productId"));
			params.setProductName(jsonObj.getString("productName"));
			params.setProductDesc(jsonObj.getString("productDesc"));
			params.setExtension(jsonObj.getString("extension")); // 自定义参数
			params.setRatio(0);// 金额兑换比例，0为默认兑换比例
			params.setPayNotifyUrl(jsonObj.getString("payNotifyUrl"));// 支付回调通知地址
			params.setOrderID(jsonObj.getString("orderno"));
			params.setProductCode(jsonObj.getString("productCode"));
			params.setPayType(jsonObj.getString("goodsDealType"));// 商品支付类型
		} catch (Exception e) {
			// A malformed order is neither stored nor paid.
			e.printStackTrace();
			return;
		}
		// Stored only after parsing succeeds, so a rejected order leaves the previous order in
		// place for getPayParams.
		_payParams = params;
        doPayByLASDK(params);
	}

	// 调用SDK支付接口
	public void doPayByLASDK(CPPayParams params) {
		// 调用sdk支付
		CPSDK.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				CPSDK.pay(params);
			}
		});

	}

	//实名认证，目前只打印日志
	public void doRealNameAuthority(String name,String idcard)
	{
		Log.e("UnityPlayer","doRealNameAuthority");
	}

	//请求支付设备环境
	public void doReqPayDeviceEnv(final String SNID)
	{
		// Runs on the main thread and replies with the SDK device environment plus the caller's
		// SNID echoed back unchanged, as PayDeviceEnvCallback_Success_ followed by that JSON.
		CPSDK.runOnMainThread(new Runnable() {
            @Override
            public void run() {
			JSONObject resParams = new JSONObject();
			 try {
				resParams.put("deviceEnv", CPSDK.getDeviceEnv());
				resParams.put("SNID", SNID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			SDKBridge.sendMsg2Unity(SDKDefines.CallbackType.PayDeviceEnvCallback,SDKDefines.ResultCode.Success.toString(),resParams.toString());
	        }
	    });
	}

	//显示切换账号对话框
	public void doShowHistoryUsers()
	{
		CPSDK.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            	CPSDK.switchLogin();
            }
        });
	}

	//切换用户
	public void doSwitchLogin()
	{
		CPSDK.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            	// Performs only a logout on the main thread; the SDK's switchLogin dialog is
            	// reached through doShowHistoryUsers instead.
            	CPSDK.logout();
            }
        });
	}

	/**
	* 关闭支付界面
	*/
	public void closePayWindow()
	{
		Log.e("UnityPlayer","invoke  closePayWindow???");
		throw new RuntimeException("需要重新制作主动调用closePayWindow的逻辑");
	}

}
