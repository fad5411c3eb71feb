/*
 * Adds one point for each missing hardware trait and compares the total with the caller's
 * threshold. cpuInfo reads /proc/cpuinfo whole and lowercased. It yields "" if the file cannot be
 * read, which then adds no point.
 */
package com.talnerix.pubsdk.base.emulatorcheck;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Emulator check from what the hardware lacks: a light sensor, a camera, bluetooth, and an ARM
 * CPU in /proc/cpuinfo. A score of at least minScore (3 when negative) makes an emulator.
 */
public class SimulatorTool {
    private static final SimulatorTool instance = new SimulatorTool();

    private SimulatorTool() {
    }

    public static SimulatorTool instance() {
        return instance;
    }

    public boolean simulator(Context context, int minScore) {
        int score = 0;
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing sensor service counts the same as a missing light sensor.
        if (sensors == null || sensors.getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
            score++;
        }
        PackageManager pm = context.getPackageManager();
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            score++;
        }
        if (!pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            score++;
        }
        String cpu = cpuInfo();
        // Lines are joined without separators, so the test runs over the whole text; an "intel" or
        // "amd" substring anywhere in it scores, not only in a vendor field.
        if (cpu.contains("intel") || cpu.contains("amd")) {
            score++;
        }
        // With minScore -1 the threshold is 3. With 0 every device passes, and with 5 none can,
        // since the score is at most 4.
        return score >= (minScore < 0 ? 3 : minScore);
    }

    private static String cpuInfo() {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line.toLowerCase());
            }
        } catch (Exception ignored) {
        }
        return sb.toString();
    }
}
