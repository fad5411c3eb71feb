/*
 * Tasks are queued and run in order once there is a top activity; a null task only flushes the
 * queue.
 */
package com.quatavan.android.ui;

import com.quatavan.android.utils.BRUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * UI work that needs a running activity: held until there is one, then run in order. A call
 * without a task just runs what is held.
 */
public class UiTasks {
    private static final List<Runnable> pending = new ArrayList<>();

    public static void run(Runnable task) {
        if (task != null)
            pending.add(task);
        if (BRUtils.getTopActivity() == null)
            return;
        // Copy then clear, so a task that calls run again adds to a fresh list instead of the one
        // being looped over; that task then runs in the nested call.
        List<Runnable> tasks = new ArrayList<>(pending);
        pending.clear();
        for (Runnable runnable : tasks)
            runnable.run();
    }
}
