/*
 * Starts StandInServer, downloads a file through ApkDownloader and prints each handler message
 * with the progress in MB. The handler on the main looper is the only way results come back from
 * the downloader. It sets done when a message with what 4 or above arrives, and the run waits for
 * that before listing the download directory.
 */
package com.talnerix.starts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quicksdk.download.ApkDownloader;
import com.talnerix.standin.StandInServer;
import com.talnerix.test.sdk.DemoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Start of the APK downloader (not a test): downloads a file from the stand-in server and prints
 * the handler messages. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderStart {

    @Test
    public void run() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element arrays let the anonymous handler change done and reach the downloader, which
        // is built after the handler.
        boolean[] done = new boolean[1];
        ApkDownloader[] downloader = new ApkDownloader[1];
        downloader[0] = new ApkDownloader(activity, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages with what 3 are not printed.
                if (msg.what != 3) {
                    System.out.println("message " + msg.what + (msg.obj == null ? "" : " " + msg.obj)
                            + " (downloaded " + downloader[0].getDownloadedMb() + " of " + downloader[0].getTotalMb() + " MB)");
                }
                // Once true it stays true: any message of 4 or above ends the wait.
                done[0] |= msg.what >= 4;
            }
        });
        String url = StandInServer.BASE_URL + "/download/game.apk?size=3000000";
        System.out.println("downloading " + url);
        downloader[0].startDownload(url, "game.apk");
        DemoApp.waitFor("download", () -> done[0]);
        // Runs what is still queued on the main looper, so the last messages print before the
        // files are listed.
        shadowOf(Looper.getMainLooper()).idle();
        File dir = new File(downloader[0].getDownloadDir());
        for (File f : dir.listFiles()) {
            System.out.println("file " + f + ": " + f.length() + " bytes");
        }
    }
}
