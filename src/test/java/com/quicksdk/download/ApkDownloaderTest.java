/*
 * Runs ApkDownloader against the local HTTP server started in setUp, whose /download path serves a
 * file whose length is given by the size query parameter. Every message the downloader posts to
 * its Handler is collected. As used here, code 2 is the first message, 3 is progress, 4 is
 * failure, 5 is success and 6 is cancellation; awaitEnd pumps the main looper until a code of 4 or
 * higher arrives. The handler can also cancel from the worker thread on the first progress
 * message, so a mid-download cancel happens at a fixed point.
 */
package com.quicksdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talnerix.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {
    /**
     * Base address of the local server's download path; the file name and optional size query are
     * appended per test.
     */
    private static final String url = StandInServer.BASE_URL + "/download";
    private final List<Message> messages = new ArrayList<>();
    private ApkDownloader downloader;
    /**
     * Read on the worker thread inside sendMessageAtTime, so a cancel lands while the download is
     * still running.
     */
    private boolean cancelOnProgress;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        downloader = newDownloader();
    }

    private ApkDownloader newDownloader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new ApkDownloader(activity, new Handler(Looper.getMainLooper()) {
            // Unlike handleMessage, this override runs on the sending thread, the download worker,
            // before the message is queued.
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                if (msg.what == 3 && cancelOnProgress) downloader.cancel(); // on the worker, after the first chunk
                return super.sendMessageAtTime(msg, uptimeMillis);
            }

            @Override
            public void handleMessage(Message msg) {
                // Looper recycles a message after dispatch, so a copy is kept for later
                // assertions.
                messages.add(Message.obtain(msg));
            }
        });
    }

    /**
     * Polls at most 100 times, about 5 s plus looper time, before failing with the number of
     * messages seen.
     */
    private Message awaitEnd() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            for (Message m : messages)
                if (m.what >= 4) {
                    Thread.sleep(200); // the worker clears its busy flag just after its last message
                    return m;
                }
            Thread.sleep(50);
        }
        throw new AssertionError("no end message: " + messages.size());
    }

    @Test
    public void downloadsIntoDirAndRenames() throws Exception {
        // 1051576 bytes is 1048576 + 3000, just over 1 MiB, so both megabyte getters truncate to
        // 1.
        downloader.startDownload(url + "/game.apk?size=1051576", "game.apk");
        assertEquals(5, awaitEnd().what);
        assertEquals(2, messages.get(0).what);
        assertEquals(3, messages.get(1).what);
        assertEquals(1, downloader.getTotalMb());
        assertEquals(1, downloader.getDownloadedMb());
        File dir = new File(downloader.getDownloadDir());
        // The files go into a folder whose path ends with gameApk/10001.
        assertTrue(dir.getPath().endsWith("/gameApk/10001"));
        byte[] apk = Files.readAllBytes(new File(dir, "game.apk").toPath());
        assertEquals(1051576, apk.length);
        // Byte i of the served file holds i cast to a byte, so the last byte proves the tail
        // arrived intact.
        assertEquals((byte) 1051575, apk[1051575]);
        // currentApkName is the partial file used while downloading; after the rename to the final
        // name it no longer exists.
        assertFalse(new File(dir, downloader.currentApkName).exists());
    }

    /** A cancel while nothing runs is forgotten; one during a download deletes the part and reports 6. */
    @Test
    public void cancelDeletesPartAndReports6() throws Exception {
        // Cancelling while idle has no effect on the next download, which still succeeds.
        downloader.cancel();
        downloader.startDownload(url + "/game.apk", "early.apk");
        assertEquals(5, awaitEnd().what);

        messages.clear();
        // From here on, the first progress message cancels the download from the worker.
        cancelOnProgress = true;
        downloader.startDownload(url + "/game.apk", "cancelled.apk");
        assertEquals(6, awaitEnd().what);
        File dir = new File(downloader.getDownloadDir());
        // Neither the partial file nor the final name is left behind after a cancel.
        assertFalse(new File(dir, downloader.currentApkName).exists());
        assertFalse(new File(dir, "cancelled.apk").exists());
    }

    @Test
    public void badNameOrFailedRequestReports4AndLaterDownloadsStillWork() throws Exception {
        File dir = new File(downloader.getDownloadDir()); // asked once: the getter makes the folder again
        // A name containing "../" is rejected with an "invalid apk name" failure, and nothing is
        // written outside the folder.
        downloader.startDownload(url + "/game.apk", "../outside.apk");
        Message end = awaitEnd();
        assertEquals(4, end.what);
        assertTrue(String.valueOf(end.obj).contains("invalid apk name"));
        assertFalse(new File(dir.getParentFile(), "outside.apk").exists());

        messages.clear();
        // A path the server does not serve ends in failure and leaves no file.
        downloader.startDownload(StandInServer.BASE_URL + "/missing.apk", "missing.apk");
        assertEquals(4, awaitEnd().what);
        assertFalse(new File(dir, "missing.apk").exists());

        messages.clear();
        // A successful download right after two failures shows the downloader is not left busy or
        // broken.
        downloader.startDownload(url + "/game.apk?size=4096", "retry.apk");
        assertEquals(5, awaitEnd().what);
        assertEquals(2, messages.get(0).what);
        assertEquals(4096, new File(dir, "retry.apk").length());
    }
}
