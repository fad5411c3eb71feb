/*
 * Captures uncaught exceptions through one shared instance. init must run first: it sets the
 * folder used by uncaughtException and remembers whichever default handler was installed before.
 * The earlier handler keeps the platform's normal crash behaviour once the log is written.
 */
package com.quatavan.android.utils;

import android.os.Process;

import com.quatavan.android.core.AppContextHolder;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes each uncaught exception to crash-&lt;time&gt;.log in the folder given to init (under the
 * app's files folder), then hands it to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String dir;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(String dir) {
        this.dir = dir;
        // A repeated init only changes the folder. The check keeps the handler from saving itself
        // as defaultHandler, which would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        File folder = new File(AppContextHolder.getContext().getFilesDir(), dir);
        // The result of mkdirs is ignored; if the folder can't be made, opening the file fails,
        // and that failure is only logged.
        folder.mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(folder, "crash-" + System.currentTimeMillis() + ".log")))) {
            out.println(thread.getName());
            throwable.printStackTrace(out);
        } catch (Exception e) {
            BRLogger.e(e, "Crash log failed");
        }
        if (defaultHandler != null)
            defaultHandler.uncaughtException(thread, throwable);
        else
            Process.killProcess(Process.myPid());
    }
}
