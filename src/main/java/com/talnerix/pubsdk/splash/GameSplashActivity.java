/*
 * Shows a full-screen splash image and then starts the game activity, whose class name is read
 * from SDKDevelopParams under "game_activity". onCreate sets up the window before any content view
 * exists. It then looks up a drawable named "screen_bg" by name. If that drawable is missing it
 * goes straight to the game activity; otherwise it shows the image for two seconds first. When the
 * launch intent only brought an existing task to the front, the activity finishes at once, so a
 * second game activity is not started.
 */
package com.talnerix.pubsdk.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.talnerix.pubsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.base.utils.screen.NotchScreenManager;

public class GameSplashActivity extends Activity {
    private int resourceId;//资源ID
    private ImageView splashImg;//游戏默认启动全屏图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws; that is why
        // the window setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT is set when an existing task was resumed, so the running
        // game is kept and this splash just closes.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            resourceId = getResources().getIdentifier("screen_bg",
                    "drawable", getPackageName());
            // getIdentifier returns 0 when no drawable named screen_bg exists. If the class lookup
            // then fails, the exception is only printed and the method falls through to show the
            // splash layout with resource 0.
            if (resourceId == 0) {
                try {
                    startActivity(new Intent(GameSplashActivity.this, Class.forName(SDKDevelopParams.getInstance().getStringTargetInfo("game_activity"))));
                    finish();
                    return;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            setContentView(ResUtils.getIdentifier(GameSplashActivity.this, "la_game_splash", "layout"));
            splashImg = (ImageView) findViewById(ResUtils.getIdentifier(GameSplashActivity.this, "la_game_activity_splash", "id"));
            splashImg.setImageResource(resourceId);
            // The runnable is posted on the view, so it runs on the UI thread 2000 ms after
            // onCreate. It starts the game activity and then finishes this one.
            splashImg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        startActivity(new Intent(GameSplashActivity.this, Class.forName(SDKDevelopParams.getInstance().getStringTargetInfo("game_activity"))));
                        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                        anim.setDuration(1000);
                        splashImg.startAnimation(anim);
                        splashImg.setVisibility(View.GONE);
                        finish();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }, 2000);
        }
    }
}
