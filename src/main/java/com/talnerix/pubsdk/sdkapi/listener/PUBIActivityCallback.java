/*
 * Contract for receiving the host activity's lifecycle, state, intent, key, result and permission
 * events so that a channel can react to them. requestPermissions lets the SDK ask a channel to
 * request one permission under a given code.
 */
package com.talnerix.pubsdk.sdkapi.listener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The game activity's lifecycle, key, permission and result calls, handed on to a channel plugin.
 */
public interface PUBIActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Activity context);

    void onResume();

    void onStart();

    void onStop();

    void onRestart();

    void onPause();

    void onDestroy();

    void onRestoreInstanceState(Bundle instance);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Bundle outState);

    void onBackPressed();

    void onNewIntent(Intent intent);

    /**
     * Returns nothing, so the channel cannot mark a key as consumed.
     */
    void onKeyDown(int keyCode, KeyEvent event);

    void requestPermissions(Activity context, int requestCode, String permission);
}
