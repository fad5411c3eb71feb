/*
 * Lazily created singleton holding the project, subgame and channel IDs, the ad ID and a
 * third-party account ID. Each ID getter prefers a value from SDKDevelopParams target info under a
 * "pub_" key and caches it in the matching o-field once it is non-empty. Otherwise it falls back
 * to the value given to the setter. getExtInfo combines the resolved channel and ad IDs and
 * encodes them as Base64.
 */
package com.talnerix.pubsdk.sdkapi.manager;

import android.text.TextUtils;
import android.util.Base64;

import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.pubsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.utils.SDKTools;

public class PUBConfigManager {
    public String projectId = "";
    public String subgameId = "";
    public String channelId = "";
    public String oProjectId = "";
    public String oSubgameId = "";
    public String oChannelId = "";
    public String adId = "";
    public boolean hasGetAdId = false;
    /**
     * volatile makes other threads see a fully constructed instance under double-checked locking.
     */
    private volatile static PUBConfigManager instance;

    public static PUBConfigManager getInstance() {
        // The outer check skips the lock once created. The inner check stops two threads from both
        // constructing.
        if (instance == null) {
            synchronized (PUBConfigManager.class) {
                if (instance == null) {
                    instance = new PUBConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 三方账号ID
     */
    private String mThirdAccountId;

    public String getSubgameId() {
        // Once oSubgameId holds a value, later setSubgameId calls no longer change the result.
        // While target info is empty, it is queried again on every call and subgameId is returned.
        if (TextUtils.isEmpty(oSubgameId)) {
            if (!TextUtils.isEmpty(SDKDevelopParams.getInstance().getStringTargetInfo("pub_subgameid"))) {
                oSubgameId = SDKDevelopParams.getInstance().getStringTargetInfo("pub_subgameid");
                return oSubgameId;
            } else {
                return subgameId;
            }
        } else {
            return oSubgameId;
        }
    }

    public void setSubgameId(String subgameId) {
        this.subgameId = subgameId;
    }

    public String getProjectId() {
        if (TextUtils.isEmpty(oProjectId)) {
            // Same rule as getSubgameId, using the "pub_projectid" key.
            if (!TextUtils.isEmpty(SDKDevelopParams.getInstance().getStringTargetInfo("pub_projectid"))) {
                oProjectId = SDKDevelopParams.getInstance().getStringTargetInfo("pub_projectid");
                return oProjectId;
            } else {
                return projectId;
            }
        } else {
            return oProjectId;
        }
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getChannelId() {
        if (TextUtils.isEmpty(oChannelId)) {
            // Same rule as getSubgameId, using the "pub_channelid" key.
            if (!TextUtils.isEmpty(SDKDevelopParams.getInstance().getStringTargetInfo("pub_channelid"))) {
                oChannelId = SDKDevelopParams.getInstance().getStringTargetInfo("pub_channelid");
                return oChannelId;
            } else {
                return channelId;
            }
        } else {
            return oChannelId;
        }
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getAdId() {
        // SDKBaseUtils is consulted at most once. hasGetAdId is set even when the lookup yields
        // nothing, so a later setAdId value is returned as is.
        if (!hasGetAdId) {
            if (TextUtils.isEmpty(adId)) {
                if (!TextUtils.isEmpty(SDKBaseUtils.getInstance().getAdId())) {
                    adId = SDKBaseUtils.getInstance().getAdId();
                } else {
                    // A null or empty result is stored as "", so callers never receive null from
                    // the first lookup.
                    adId = "";
                }
            }
            hasGetAdId = true;
            return adId;
        } else {
            return adId;
        }
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getExtInfo() {
        // Calling this resolves and caches the channel and ad IDs. NO_WRAP keeps the Base64 output
        // on one line with no trailing newline.
        return Base64.encodeToString(SDKTools.getExtInfo(getChannelId(), getAdId()).getBytes(), Base64.NO_WRAP);
    }

    public String getDeviceId() {
        // Each call delegates to SDKBaseUtils, and nothing is cached here.
        return SDKBaseUtils.getInstance().getDeviceId();
    }

    /**
     * 获取三方账号ID
     */
    public String getThirdAccountId() {
        // Stays null until setThirdAccountId is called.
        return mThirdAccountId;
    }

    public void setThirdAccountId(String thirdAccountId) {
        mThirdAccountId = thirdAccountId;
    }
}
