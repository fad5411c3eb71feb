package com.quicksdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;
import com.talnerix.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {
    private static final byte[] APK = new byte[1024 * 1024 + 3000];
    private HttpServer server;
    private String url;
    private final List<Message> messages = new ArrayList<>();
    private ApkDownloader downloader;

    @Before
    public void setUp() throws Exception {
        Arrays.fill(APK, (byte) 7);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", ex -> StandInServer.send(ex, 200, "application/octet-stream", APK));
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        downloader = newDownloader();
    }

    private ApkDownloader newDownloader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new ApkDownloader(activity, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Message awaitEnd() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            for (Message m : messages)
                if (m.what >= 4)
                    return m;
            Thread.sleep(50);
        }
        throw new AssertionError("no end message: " + messages.size());
    }

    @Test
    public void downloadsIntoDirAndRenames() throws Exception {
        downloader.startDownload(url + "/game.apk", "game.apk");
        assertEquals(5, awaitEnd().what);
        assertEquals(2, messages.get(0).what);
        assertEquals(3, messages.get(1).what);
        assertEquals(1, downloader.getTotalMb());
        assertEquals(1, downloader.getDownloadedMb());
        File dir = new File(downloader.getDownloadDir());
        assertTrue(dir.getPath().endsWith("/gameApk/10001"));
        assertArrayEquals(APK, Files.readAllBytes(new File(dir, "game.apk").toPath()));
        assertFalse(new File(dir, downloader.currentApkName).exists());
    }

    @Test
    public void cancelDeletesPartAndReports6() throws Exception {
        downloader.cancel();
        downloader.startDownload(url + "/game.apk", "cancelled.apk");
        assertEquals(6, awaitEnd().what);
        File dir = new File(downloader.getDownloadDir());
        assertFalse(new File(dir, downloader.currentApkName).exists());
        assertFalse(new File(dir, "cancelled.apk").exists());
    }

    @Test
    public void badNameOrFailedRequestReports4() throws Exception {
        downloader.startDownload(url + "/game.apk", "../outside.apk");
        Message end = awaitEnd();
        assertEquals(4, end.what);
        assertTrue(String.valueOf(end.obj).contains("invalid apk name"));
        assertFalse(new File(new File(downloader.getDownloadDir()).getParentFile(), "outside.apk").exists());

        messages.clear();
        downloader = newDownloader();
        downloader.startDownload(url + "/missing.apk", "missing.apk");
        assertEquals(4, awaitEnd().what);
        assertFalse(new File(downloader.getDownloadDir(), "missing.apk").exists());
    }
}
