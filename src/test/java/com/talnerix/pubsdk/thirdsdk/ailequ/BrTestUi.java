/*
 * Helpers that act on the BR SDK's dialogs the way a user would: there are no resource ids to
 * find, so views are matched by text or hint in a depth-first walk of the dialog window.
 * dialogWith scans dialogs newest first, and click and type then act on the matched view, so they
 * need a dialog that has it. waitFor and idle move Robolectric's main looper clock, and
 * restartBrSdk empties the BR SDK's static state so each test begins as a new process.
 */
package com.talnerix.pubsdk.thirdsdk.ailequ;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatavan.android.core.LifecycleManager;
import com.quatavan.android.core.SdkCore;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.ui.UiTasks;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** A user's hands on the BR SDK's dialogs, which are built in code: views are found by their words. */
public final class BrTestUi {
    private BrTestUi() {
    }

    /** Runs the main looper through ms of its clock. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper until the condition holds, its clock moving on 100 ms a round (the BR
     * SDK's UI steps are delayed) while the stand-in server answers; up to ~6 s.
     */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so one that already holds costs no time; 300
        // rounds move the looper clock 30 s and sleep 6 s of real time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(100);
            // The real sleep gives work on other threads time to post its results back to the main
            // looper.
            Thread.sleep(20);
        }
        // Checks once more after the last round, so a timeout fails with the waited-for name.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /**
     * A fresh process for the BR SDK (its singletons kept between tests of one JVM): no config
     * read, nothing logged in, no listeners, no held UI tasks.
     */
    public static void restartBrSdk() {
        ((List<?>) ReflectionHelpers.getField(LifecycleManager.getInstance(), "listeners")).clear();
        ((List<?>) ReflectionHelpers.getStaticField(UiTasks.class, "pending")).clear();
        // New SdkData and SdkCore objects replace the old singletons, dropping config and login
        // state.
        ReflectionHelpers.setStaticField(SdkData.class, "instance", ReflectionHelpers.callConstructor(SdkData.class));
        ReflectionHelpers.setStaticField(SdkCore.class, "instance", ReflectionHelpers.callConstructor(SdkCore.class));
    }

    /** The latest dialog still showing that has a view with this text (or hint), else null. */
    public static Dialog dialogWith(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest first, so when the same dialog is shown again the latest copy is returned.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            // Hidden and dismissed dialogs are skipped even if they still hold the text.
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    public static void click(Dialog dialog, String text) {
        find(dialog.getWindow().getDecorView(), text).performClick();
    }

    public static void type(Dialog dialog, String hint, String value) {
        find(dialog.getWindow().getDecorView(), hint).setText(value);
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // The text is compared with the view's CharSequence, styled or not, and the hint as a
            // string, so type can find an empty field by its placeholder.
            if (text.contentEquals(textView.getText()) || text.equals(String.valueOf(textView.getHint()))) {
                return textView;
            }
        }
        if (view instanceof ViewGroup) {
            // Children are walked in order, so when the text occurs twice the first in depth-first
            // order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
