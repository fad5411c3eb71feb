/*
 * Reports an emulator if any path in a fixed list exists. Otherwise it checks whether the build
 * fingerprint starts with "generic" or contains "vbox" or "test-keys/sdk". The context is not
 * used.
 */
package com.talnerix.pubsdk.base.emulatorcheck;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Emulator check from files only emulators ship and from the build fingerprint.
 */
public class EmulatorUtils {
    private static final String[] EMULATOR_FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props", "/dev/socket/genyd", "/dev/socket/baseband_genyd"};

    public static boolean isEmulator(Context context) {
        for (String path : EMULATOR_FILES) {
            // The first existing path ends the check without reading the fingerprint.
            if (new File(path).exists()) {
                return true;
            }
        }
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        return fingerprint.startsWith("generic") || fingerprint.contains("vbox") || fingerprint.contains("test-keys/sdk");
    }
}
