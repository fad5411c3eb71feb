/*
 * Chooses the pay route on each call, by whether PUBSDKPlatform built a pay plugin. With a plugin,
 * the order goes to the plugin and nothing is reported from here. Without one, BarleySDK's pay
 * page runs and its finish code becomes a pay result for the game.
 */
package com.talnerix.pubsdk.sdkapi.plugin;

import com.talnerix.pubsdk.base.callback.XDispatcherCallback;
import com.talnerix.pubsdk.sdkapi.channelapi.PUBIPay;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;
import com.talnerix.pubsdk.sdkapi.publish.IWGAMESDK;

/**
 * Pay calls: to the channel's pay plugin when there is one (the channel pays on the client),
 * else to the PUB pay page through BarleySDK.
 */
public class PUBPay {
    private static volatile PUBPay instance;

    private PUBPay() {
    }

    public static PUBPay getInstance() {
        if (instance == null) {
            synchronized (PUBPay.class) {
                if (instance == null) {
                    instance = new PUBPay();
                }
            }
        }
        return instance;
    }

    /**
     * false before init succeeds, so callers that ask early see the web route.
     */
    public boolean isClientPay() {
        return PUBSDKPlatform.getInstance().getPayPlugin() != null;
    }

    public String getPayType() {
        return isClientPay() ? "client" : "web";
    }

    public void pay(IWGAMESDK.TALNERIXPayParams params) {
        PUBIPay plugin = PUBSDKPlatform.getInstance().getPayPlugin();
        if (plugin != null) {
            plugin.pay(params);
            return;
        }
        BarleySDK.getInstance().pay(params, new XDispatcherCallback() {
            @Override
            public void onFinished(int code, String data) {
                // Only code 1 counts as success; for example, 0 or -1 both give CODE_PAY_FAIL.
                // data is passed on as the message.
                PUBSDKPlatform.getInstance().onResult(code == 1 ? PUBSDKPlatform.CODE_PAY_SUCCESS : PUBSDKPlatform.CODE_PAY_FAIL, data);
            }
        });
    }
}
