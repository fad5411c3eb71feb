package com.talnerix.pubsdk.base.utils.mtwalle;

import android.content.Context;
import android.text.TextUtils;

import com.talnerix.pubsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.utils.channel.V1Channel;

public class ChannelUtil {

    private String channelId = "";

    public static class Singleton {
        private static final ChannelUtil instance = new ChannelUtil();
    }

    private ChannelUtil() {
    }

    public static ChannelUtil getInstance() {
        return Singleton.instance;
    }

    /**
     * 获取 talnerix SDK 所需的 ad_id
     */
    public String getIwAdId(Context context) {
        // The channel ID is cached only once it is non-empty. Sources are tried in order: Walle
        // channel info with a channel, then the V1 promote value, then the "pub_adid" develop
        // parameter. If all are empty, the lookup repeats on the next call.
        if (TextUtils.isEmpty(channelId)) {
            ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(context);
            if (channelInfo != null && !TextUtils.isEmpty(channelInfo.getChannel())) {
                // 读取多渠道信息
                channelId = channelInfo.getChannel();
            } else if (!TextUtils.isEmpty(V1Channel.getInstance().getPromote(context))) {
                // 读取V1渠道信息
                channelId = V1Channel.getInstance().getPromote(context);
            } else {
                // 读取SDK开发参数
                channelId = SDKDevelopParams.getInstance().getStringTargetInfo("pub_adid", "");
            }
        }
        return channelId;
    }

}
