/*
 * Callback interface that receives the text listing the emulator findings.
 */
package com.talnerix.pubsdk.base.emulatorcheck;

/**
 * Told what made EmulatorCheckUtil decide on an emulator.
 */
public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
