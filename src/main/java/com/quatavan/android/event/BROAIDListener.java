/*
 * Single callback that receives the OAID string when SdkCore.initOaid finishes.
 */
package com.quatavan.android.event;

public interface BROAIDListener {
    void onFinished(String oaid);
}
