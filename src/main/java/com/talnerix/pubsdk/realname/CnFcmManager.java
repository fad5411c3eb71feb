/*
 * Lazily created singleton that schedules the play-time countdowns and maps a status code to a
 * tips dialog through DialogHelper.
 */
package com.talnerix.pubsdk.realname;

import com.talnerix.pubsdk.sdklogin.util.DialogHelper;

public class CnFcmManager {
    private volatile static CnFcmManager instance;

    public static CnFcmManager getInstance() {
        if (instance == null) {
            synchronized (CnFcmManager.class) {
                if (instance == null) {
                    instance = new CnFcmManager();
                }
            }
        }
        return instance;
    }

    public void setFCMCount(long time){
        // time is in seconds, because both timers multiply it by 1000. For 3600, CnFCMCount runs
        // 2700 s, shows tip 1, then starts a 900 s logout timer. For 600, the logout timer runs
        // 600 s directly and no early warning is shown.
        if(time > 15*60){
            CnFCMCount.onCreateHeartbeat(time-15*60);
        }else{
            RealNameLogoutCount.onCreateHeartbeat(time);
        }
    }


    public void showTips(int status,String info){
        // Statuses 1, 2 and 4 use fixed text. Only status 3 displays info. Any other status shows
        // nothing.
        switch(status){
            case 1:
                DialogHelper.showTipsDialog("温馨提示", "[防沉迷] 亲爱的玩家，根据国家相关政策规定，今日您的在线时长即将达到上限，15分钟后您今日将无法进行游戏。请合理安排游戏时间，注意休息！", "", "确认", false, false);
                break;
            case 2:
                DialogHelper.showTipsDialog("温馨提示", "[防沉迷] 亲爱的玩家，根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，未成年玩家仅可在周五、周六、周日和法定节假日20时至21时登录游戏。\n请合理安排游戏时间，注意休息哦~", "", "我知道了", false, true);
                break;
            case 3:
                DialogHelper.showTipsDialog("温馨提示", info, "", "确认", false, false);
                break;
            case 4:
                DialogHelper.showTipsDialog("温馨提示", "[防沉迷] 亲爱的玩家，根据国家相关政策规定，未成年玩家仅可在周五、周六、周日和法定节假日20时至21时登录游戏。今日您的在线时长已达到上限。请合理安排游戏时间，注意休息！", "", "我知道了", false, true);
                break;
        }
    }
}
