/*
 * Callbacks for the left and right buttons of TipsDialog.
 */
package com.talnerix.pubsdk.sdklogin;

public interface TipsDialogInterface {

     void onBtnLeft();
     void onBtnRight();
}
