/*
 * Connects the CPSDK platform SDK to the game. Static lifecycle methods forward Activity events to
 * CPSDK, and onCreate registers one CPIListener and then starts SDK initialisation. The listener
 * turns each SDK event into a JSON payload and sends it to Unity through SDKBridge's
 * underscore-joined "Callback" message. Init success also copies SDK identifiers into SDKConfig
 * and keeps the resulting JSON in InitResultJson, and pay success reads back the order that
 * SDKBridge.doPay stored.
 */
package com.belnetec.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talnerix.cpsdk.listener.CPIListener;
import com.talnerix.cpsdk.manager.CPExtraInfo;
import com.talnerix.cpsdk.model.CPPayParams;
import com.talnerix.cpsdk.platform.CPSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class U8SdkProxy {
	private final String TAG = "U8SdkProxy";
	private static U8SdkProxy _instance;

	/**
	 * Lazily created singleton; the listener field lives on this instance, so repeated onCreate
	 * calls register the same listener.
	 */
	public static U8SdkProxy getInstance() {
		if (_instance == null) {
			_instance = new U8SdkProxy();
		}
		return _instance;
	}

	private String _cpUserName = "";
	/**
	 * Set true by onInitSuccess and false by onInitFailed; it stays false until init reports back.
	 */
	public boolean IsSDKInitSuccess = false;
	
	private Activity _activity = null;

	/**
	 * Set to the JSON sent with a successful InitCallback; it is not updated on failure and is the
	 * empty string before any success.
	 */
	public static String InitResultJson = ""; //保存一下初始化结果

	//生命周期接口调用------------------begin
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every method in this lifecycle block forwards its arguments unchanged to the same-named
		// CPSDK method and keeps no state of its own.
		CPSDK.onActivityResult(requestCode, resultCode, data);
	}

	public static void onBackPressed() {
		CPSDK.onBackPressed();
	}

	public static void onDestroy() {
		CPSDK.onDestroy();
	}

	public static void onNewIntent(Intent intent) {
		CPSDK.onNewIntent(intent);
	}

	public static void onPause() {
		CPSDK.onPause();
	}

	public static void onRestart() {
		CPSDK.onRestart();
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		CPSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public static void onRestoreInstanceState(Bundle savedInstanceState) {
		CPSDK.onRestoreInstanceState(savedInstanceState);
	}

	public static void onResume() {
		CPSDK.onResume();
	}

	public static void onSaveInstanceState(Bundle outState) {
		CPSDK.onSaveInstanceState(outState);
	}

	public static void onStart() {
		CPSDK.onStart();
	}

	public static void onStop() {
		CPSDK.onStop();
	}
	//生命周期接口调用------------------end

	//自己服务器url，根据CPSDK获取
	private static final String _MOCK_HOST = CPSDK.getGameServerUrl();
	/**
	 * _MOCK_HOST is evaluated once when this class is initialised, so these three URLs stay fixed
	 * from then on even if the SDK's server URL changes later.
	 */
	private static final String checkTokenUrl = _MOCK_HOST + "/game/mock/api/checkToken";
	private static final String orderUrl = _MOCK_HOST + "/game/mock/api/saveOrder";
	private static final String checkUrl = _MOCK_HOST + "/game/mock/api/selOrder";

	public void onCreate(final Activity activity) {
		_activity = activity;
		Log.e(TAG, "------LASDK onCreate");
		// The listener is registered before init, so the init result reaches onInitSuccess or
		// onInitFailed.
		CPSDK.setSDKListener(cpiListener);
		CPSDK.init(activity);
	}

	private final CPIListener cpiListener = new CPIListener() {

		// 以下回调全部用JSON字符串处理
		@Override
		public void onInitSuccess() {

			IsSDKInitSuccess = true;

			Log.e(TAG, "------onInitSuccess");

			// 回调参数
			SDKConfig.getInstance().setZoneId(CPSDK.getZoneId());
			SDKConfig.getInstance().setPubId(CPSDK.getPubId());
			SDKConfig.getInstance().setDeviceId(CPSDK.getDeviceId());
			SDKConfig.getInstance().setTunnelId(CPSDK.getTunnelId());
			SDKConfig.getInstance().setGameServerUrl(CPSDK.getGameServerUrl());
			SDKConfig.getInstance().setExternalData("");

			// The payload is built from SDKConfig after the setters above, so it carries the SDK
			// values just copied; secId and sourceId are always empty, and cpExtJson is the "" set
			// just before.
			JSONObject resParams = new JSONObject();
			try {
				resParams.put("Init", "onInitSuccess");
				// 客户端游戏用到的参数
				resParams.put("url", SDKConfig.getInstance().getGameServerUrl());
				resParams.put("secId", "");
				resParams.put("sourceId", "");

				// U8服务器用到的参数
				resParams.put("deviceId", SDKConfig.getInstance().getDeviceId());
				resParams.put("cpExtJson", SDKConfig.getInstance()
						.getExternalData());
				resParams.put("pubID", SDKConfig.getInstance().getPubId());
				resParams.put("zoneID", SDKConfig.getInstance().getZoneId());
				resParams.put("channelID", SDKConfig.getInstance().getTunnelId());

			} catch (JSONException e) {
				e.printStackTrace();
			}
			InitResultJson = resParams.toString();
			// Goes through the three-argument sendMsg2Unity, so Unity's "Callback" receives
			// InitCallback_Success_ followed by this JSON.
			SDKBridge.getInstance().sendMsg2Unity(
					SDKDefines.CallbackType.InitCallback,
					SDKDefines.ResultCode.Success.toString(),
					resParams.toString());
		}

		@Override
		public void onInitFailed(String message) {
			IsSDKInitSuccess = false;

			Log.e(TAG, "-------onInitFailure" + message);
			JSONObject resParams = new JSONObject();
			try {
				resParams.put("Init", "onInitFailure");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SDKBridge.getInstance().sendMsg2Unity(
					SDKDefines.CallbackType.InitCallback,
					SDKDefines.ResultCode.Fail.toString(), resParams.toString());
		}

		@Override
		public void onPaySuccess() {
			Log.e(TAG, "支付成功");
			// Reads the order last stored by SDKBridge.doPay; this SDK callback carries no order
			// data of its own.
			CPPayParams payParams = SDKBridge.getInstance().getPayParams();
			JSONObject resParams = new JSONObject();
			try {
				resParams.put("result", "onSuccess");
				resParams.put("purchase_order", payParams.getOrderID());//游戏订单号
				resParams.put("purchase_type", "online");//在线模式
				resParams.put("purchase_currency", payParams.getProductType());//商品类型
				resParams.put("purchase_revenue", payParams.getProductPrice());//充值金额
				resParams.put("purchase_virtualCoinAmount", payParams.getCoinNum());//兑换货币
				resParams.put("purchase_goodsName", payParams.getProductName());//商品名字
				resParams.put("purchase_goodsNum", "1");//购买数量 默认设置为1
				resParams.put("purchase_goodsId", payParams.getProductId());//商品ID
				resParams.put("purchase_level", payParams.getRoleLevel());//角色等级

				Log.e(TAG, "CODE_PAY_SUCCESS CallBack Result: -- "
						+ resParams.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SDKBridge.getInstance().sendMsg2Unity(SDKDefines.CallbackType.PayCallback, SDKDefines.ResultCode.Success.toString(), resParams.toString());
		}


		@Override
		public void onLoginSuccess(String zoneId, String channelId, String cpToken)
		{
			Log.e(TAG,"------已登录zoneId:" + zoneId + ";tunelId:" + channelId);

			try{
				// An absent or empty token is reported as
				// LoginCallback_Fail_{"Login":"onLoginFailed"}, and the user lookup below is
				// skipped.
				if(cpToken == null || cpToken.isEmpty()){
					Log.e(TAG,"获取Token失败");
					JSONObject resParams = new JSONObject();
					try {
						resParams.put("Login", "onLoginFailed");
					} catch (Exception e){
						e.printStackTrace();
					}
					SDKBridge.getInstance().sendMsg2Unity(SDKDefines.CallbackType.LoginCallback,SDKDefines.ResultCode.Fail.toString(),resParams.toString());
					return;
				}

				//拿cp用户id
				String cpUserId = CPExtraInfo.getInstance().getCPUserIdByToken(cpToken);
				// When the third-channel id is null or empty, the display name falls back to the
				// CP user id, so username then equals userID.
				String showName =CPExtraInfo.getInstance().getThirdChannelUserId();
				if(showName == null || showName.isEmpty()){
					showName = cpUserId;
				}
				JSONObject resParams = new JSONObject();
				try{
					// cpUserID, cpUserName and userID all carry the same id looked up from the
					// token; appID is fixed at 0 and extension is empty.
					resParams.put("appID", 0);
					resParams.put("zoneID", zoneId);
					resParams.put("channelID", channelId);
					resParams.put("cpUserID", cpUserId);
					resParams.put("cpUserName", cpUserId);
					resParams.put("userID", cpUserId);
					resParams.put("username", showName);
					resParams.put("token", cpToken);
					resParams.put("extension", "");
				}catch (Exception e){
					e.printStackTrace();
				}
				SDKBridge.getInstance().sendMsg2Unity(SDKDefines.CallbackType.LoginCallback,SDKDefines.ResultCode.Success.toString(),resParams.toString());

			}catch (Exception e){
				// An exception from the token lookup or the message send is only logged, and Unity
				// then gets no LoginCallback for this login.
				e.printStackTrace();
			}
		}


		@Override
		public void onCustomResult(int code, String message) {

		}

		@Override
		public void onLogoutSuccess() {
			Log.e(TAG, "------onLogout");
			JSONObject resParams = new JSONObject();
			try {
				resParams.put("Logout", "onLogout");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Sends LogoutCallback_Success_{"Logout":"onLogout"} to Unity's "Callback".
			SDKBridge.getInstance().sendMsg2Unity(SDKDefines.CallbackType.LogoutCallback,SDKDefines.ResultCode.Success.toString(),resParams.toString());
		}
	};

}
