package com.talnerix.pubsdk.sdkapi.plugin;

import com.talnerix.pubsdk.base.callback.XDispatcherCallback;
import com.talnerix.pubsdk.sdkapi.channelapi.PUBIPay;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.model.BarleyPayParams;
import com.talnerix.pubsdk.sdkapi.model.PUBPayParams;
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

    public boolean isClientPay() {
        return PUBSDKPlatform.getInstance().getPayPlugin() != null;
    }

    public String getPayType() {
        return isClientPay() ? "client" : "web";
    }

    public void pay(IWGAMESDK.TALNERIXPayParams params) {
        PUBIPay plugin = PUBSDKPlatform.getInstance().getPayPlugin();
        if (plugin != null) {
            PUBPayParams payParams = new PUBPayParams();
            payParams.setOrderID(params.getOrderID());
            payParams.setExtension(params.getExtension());
            payParams.setProductId(params.getProductId());
            payParams.setProductName(params.getProductName());
            payParams.setProductDesc(params.getProductDesc());
            payParams.setProductPrice(params.getProductPrice());
            payParams.setRoleId(params.getRoleId());
            payParams.setRoleName(params.getRoleName());
            payParams.setServerId(params.getServerId());
            payParams.setServerName(params.getServerName());
            plugin.pay(payParams);
            return;
        }
        BarleyPayParams payParams = new BarleyPayParams();
        payParams.setOrderID(params.getOrderID());
        payParams.setExtension(params.getExtension());
        payParams.setProductId(params.getProductId());
        payParams.setProductName(params.getProductName());
        payParams.setProductPrice(params.getProductPrice());
        payParams.setBuyNum(params.getBuyNum());
        payParams.setRoleName(params.getRoleName());
        payParams.setServerName(params.getServerName());
        BarleySDK.getInstance().pay(payParams, new XDispatcherCallback() {
            @Override
            public void onFinished(int code, String data) {
                PUBSDKPlatform.getInstance().onResult(code == 1 ? PUBSDKPlatform.CODE_PAY_SUCCESS : PUBSDKPlatform.CODE_PAY_FAIL, data);
            }
        });
    }
}
