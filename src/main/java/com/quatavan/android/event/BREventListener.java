/*
 * Callbacks the game implements. SdkCore's notify methods deliver each step's BRSdkState, with the
 * user, pay or role object where one applies; onLoginFinished gets a null user on cancel.
 */
package com.quatavan.android.event;

import com.quatavan.android.bean.BRSdkPay;
import com.quatavan.android.bean.BRSdkRole;
import com.quatavan.android.bean.BRSdkState;
import com.quatavan.android.bean.BRSdkUser;

public interface BREventListener {
    void onProtocolEnd(BRSdkState state);

    void onInitFinished(BRSdkState state);

    void onLoginFinished(BRSdkState state, BRSdkUser user);

    void onLogoutFinished(BRSdkState state);

    void onPayFinished(BRSdkState state, BRSdkPay pay);

    void onUpRoleFinished(BRSdkState state, BRSdkRole role);

    void onExitFinished(BRSdkState state);
}
