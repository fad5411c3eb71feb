/*
 * Checks that SdkCore.init installs an uncaught-exception handler. That handler writes each crash
 * to a file under filesDir/crash, then passes the throwable on to whichever handler was the
 * default before init. The test sets a recording handler first, so that one receives the forwarded
 * crash. It restores the original handler in finally, so later tests run with the usual handler.
 */
package com.quatavan.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnerix.pubsdk.thirdsdk.ailequ.BrTestUi;
import com.talnerix.pubsdk.thirdsdk.ailequ.ChannelTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(ChannelTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void sdkInitInstallsTheCrashHandlerThatWritesTheCrashAndPassesItOn() throws Exception {
        BrTestUi.restartBrSdk();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // This must be set before init, because init captures the current default as the handler
        // to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> passedOn.add(throwable));
        try {
            SdkCore.init(RuntimeEnvironment.getApplication());
            RuntimeException crash = new IllegalStateException("boom in render loop");
            // The handler is invoked directly instead of crashing a thread; the thread is never
            // started, and only its name is used.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("GLThread 7"), crash);

            File[] logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash").listFiles();
            // Exactly one log file exists for the single crash reported.
            assertEquals(1, logs.length);
            String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
            // The log begins with the thread name and includes the exception message.
            assertTrue(log.startsWith("GLThread 7") && log.contains("boom in render loop"));
            assertEquals(List.of(crash), passedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
