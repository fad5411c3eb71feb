/*
 * Sends three POST requests to endpoints under the configured pub_server_url, each carrying ids
 * from PUBConfigManager, and feeds the replies into the SDK. The announcement check either shows a
 * dialog or calls onConform on the callback straight away. The side-ball request merges its result
 * into the switch config held by BarleySDK. The client init request stores its reply and then
 * starts one-key login setup. All results arrive through HttpProxy.postJ callbacks.
 */
package com.talnerix.pubsdk.sdklogin.user;

import android.app.Activity;

import com.talnerix.pubsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.net.HttpProxy;
import com.talnerix.pubsdk.privacy.OnAnnouncementCallback;
import com.talnerix.pubsdk.privacy.PrivacyDialogManager;
import com.talnerix.pubsdk.sdkapi.manager.PUBConfigManager;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;
import com.talnerix.pubsdk.sdklogin.LoginManager;
import com.alibaba.fastjson.JSONObject;

public class SystemManager {

    /**
     * 1-检测公告
     *
     * @param activity
     */
    public static void checkAnnouncement(Activity activity, OnAnnouncementCallback announcementCallback) {
        JSONObject params = new JSONObject();
        params.put("projectId", PUBConfigManager.getInstance().getProjectId());
        params.put("subgameId", PUBConfigManager.getInstance().getSubgameId());
        params.put("channelId", PUBConfigManager.getInstance().getChannelId());
        params.put("adId", PUBConfigManager.getInstance().getAdId());
        params.put("triggerScene", "inited");
        Logger.d("公告请求开始-->  "+ params.toJSONString());
        HttpProxy.postJ(SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/api/announcement/config", params, new AsyncCallback() {
            @Override
            public void onFailed(String msg) {
                // A failed request still tells the caller to continue through onConform, so a
                // network error never leaves the flow waiting on a dialog.
                announcementCallback.onConform();
                Logger.d("配置接口请求结果失败-->  "+ msg);
            }

            @Override
            public void onSuccObj(Object obj) {
                // A null reply means there is no announcement, so the flow continues without
                // showing anything.
                if (obj == null) {
                    Logger.d("公告请求完成-->  公告为空");
                    announcementCallback.onConform();
                } else {
                    // Backslashes are stripped from the reply before it is logged and passed to
                    // the dialog, so an escaped quote \" becomes ".
                    String announcement = obj.toString().replace("\\", "");
                    Logger.d("公告请求完成-->  "+ announcement);
                    // The dialog is posted to the activity's UI thread, because Android views must
                    // be created on that thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PrivacyDialogManager.showAnnouncementDialog(activity, announcement, announcementCallback);
                        }
                    });
                }
            }
        });
    }

    /**
     * 2- 读取悬浮球配置
     *
     * */
    public static void readBaseConfig() {
        JSONObject params = new JSONObject();
        params.put("projectId", PUBConfigManager.getInstance().getProjectId());
        params.put("subgameId", PUBConfigManager.getInstance().getSubgameId());
        params.put("channelId", PUBConfigManager.getInstance().getChannelId());
        params.put("adId", PUBConfigManager.getInstance().getAdId());
        HttpProxy.postJ(SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/client/siderball", params, new AsyncCallback() {
            @Override
            public void onFailed(String msg) {
                Logger.d("配置接口请求结果失败-->  "+ msg);
            }

            @Override
            public void onSuccObj(Object obj) {
                Logger.d("配置接口请求结果-->  "+ obj.toString().replace("\\", ""));
                // The reply is parsed as an object, and its siderBall entry replaces the same key
                // in the current switch config while the other keys are kept.
                JSONObject body = JSONObject.parseObject(obj.toString());
                JSONObject siderBall = body.getJSONObject("siderBall");
                JSONObject config = JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig());
                config.put("siderBall",siderBall);
                // Writing the merged JSON back is what makes the new side-ball settings visible to
                // later getSwitchConfig calls.
                BarleySDK.getInstance().setSwitchConfig(config.toJSONString());
                Logger.d("配置结果-->  "+ BarleySDK.getInstance().getSwitchConfig());
            }
        });
    }

    /**
     * client初始化接口
     *
     */

    public static void readClientInit(){
        JSONObject params = new JSONObject();
        params.put("channelId", PUBConfigManager.getInstance().getChannelId());
        params.put("adId", PUBConfigManager.getInstance().getAdId());
        HttpProxy.postJ(SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/client/init", params, new AsyncCallback() {
            @Override
            public void onFailed(String msg) {
                Logger.d("client请求结果-->  "+ msg);
            }

            @Override
            public void onSuccObj(Object obj) {
                Logger.d("client请求结果-->  "+ obj.toString().replace("\\", ""));
                JSONObject jsonObject = JSONObject.parseObject(obj.toString());
                // The reply is stored before initWithOnekey runs, so one-key login setup starts
                // here only after a successful client init and never on failure.
                BarleySDK.getInstance().setClientInit(jsonObject);
                LoginManager.getInstance().initWithOnekey();
            }
        });
    }
}
