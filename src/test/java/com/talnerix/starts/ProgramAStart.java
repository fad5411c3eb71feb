/*
 * Plays a user's first launch on the main build: the splash activity runs for 2 s of looper time,
 * then the activity it started is built from that very intent and shown. press clicks through the
 * privacy and announcement dialogs by resource name, the requested permissions are granted, and
 * channelInit lets a subclass add steps before the wait for the init log. The run then prints the
 * log and each showing dialog's text via texts, and draws the window to a PNG under
 * target/screenshots named after the class. NATIVE graphics mode lets drawing produce real pixels.
 */
package com.talnerix.starts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnerix.pubsdk.splash.GameSplashActivity;
import com.talnerix.standin.StandInServer;
import com.talnerix.test.sdk.DemoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Start of Program A (not a test): launches the launcher activity as a user does, agrees to the
 * privacy dialog, grants the permissions, closes the announcement, then prints the on-screen log
 * and writes a screenshot of the main screen. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramAStart {

    @Test
    public void run() throws Exception {
        StandInServer.start();
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        // Gives the splash time to start the next activity, which getNextStartedActivity then
        // reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash -> " + next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<Activity> game = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        // visible() attaches the window, which the decor view needs to get a size for the
        // screenshot.
        Activity main = Robolectric.buildActivity(game, next).setup().visible().get();

        press(main, "talnerix_universal_sdk_privacy_protocol_tips_conform");
        DemoApp.settle(500);
        // Permissions are answered only if the activity asked for any.
        if (shadowOf(main).getLastRequestedPermission() != null) {
            String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
            System.out.println("permissions asked: " + String.join(", ", asked));
            // An int array of zeros means every permission granted,
            // PackageManager.PERMISSION_GRANTED being 0.
            main.onRequestPermissionsResult(18, asked, new int[asked.length]);
        }
        // Time for the announcement to appear; if it has not, press just does nothing.
        DemoApp.settle(1500);
        press(main, "talnerix_universal_sdk_announcement_msg_close");
        channelInit(main);
        DemoApp.waitForLog(main, "初始化成功");

        System.out.println("---- on-screen log ----");
        System.out.println(DemoApp.log(main));
        System.out.println("---- open dialogs ----");
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                System.out.println(d.getClass().getName() + ": " + texts(d.getWindow().getDecorView()));
            }
        }
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named by the runtime class, so ChannelStart writes its own file.
        File out = new File("target/screenshots/" + getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /** The channel build's own init steps (none in the main build). */
    protected void channelInit(Activity main) throws Exception {
    }

    /** Clicks the view with this id in the dialog on top, if it is showing. */
    static void press(Activity activity, String idName) {
        // Only the latest dialog is looked at; if it is not showing or lacks the id, nothing
        // happens and the run goes on.
        Dialog dialog = ShadowDialog.getLatestDialog();
        int id = DemoApp.id(activity, idName);
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
            System.out.println("dialog " + dialog.getClass().getSimpleName() + ": " + texts(dialog.getWindow().getDecorView()));
            System.out.println("user presses " + idName);
            dialog.findViewById(id).performClick();
            // Drains the main looper so the click's effects happen before the next step.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            // An empty TextView adds nothing; any other adds its text in brackets and a space.
            return t.length() == 0 ? "" : "[" + t + "] ";
        }
        StringBuilder sb = new StringBuilder();
        // Only visible groups are walked, so hidden panels add nothing, while a TextView is
        // printed whatever its own visibility.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
