/*
 * Shows a draggable floating ball over the game activity as an attached-dialog window, set up from
 * the "siderBall" object in the switch config: its enable flag, icon URL and start position. The
 * constructor builds the view and its start layout params. show() then posts GetTokenRunnable,
 * which waits for the activity's window token before adding the view. Touches drag the ball, and a
 * short press counts as a click that opens user info. On release AnimationTimerTask slides the
 * ball to the nearer side, and a delayed message then half-hides it past that edge. The touch
 * listener, the timer thread, the token runnable and hidePop() all move the window through the one
 * mLayoutParams object.
 */
package com.talnerix.pubsdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.floatview.webimage.SmartImageView;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;
import com.talnerix.pubsdk.sdkapi.platform.PUBSDK;
import com.talnerix.pubsdk.sdklogin.TalnerixUserManager;
import com.alibaba.fastjson.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

public class SyFloatView {

    /**
     * A press counts as a click only if ACTION_UP or ACTION_CANCEL comes less than this many
     * milliseconds after ACTION_DOWN.
     */
    private final int TOUCH_TIME_THRESHOLD = 150;
    private final static String TAG = "SyFloatView";
    private FloatingLayerListener mListener;
    private Context mContext;
    private ViewGroup mPopView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * hidePop() sets this to the same object as mLayoutParams rather than a copy, so the
     * half-hidden x written through it stays in mLayoutParams.
     */
    private WindowManager.LayoutParams halfPop_mLayoutParams;

    /**
     * Screen size in pixels, read once in initLayoutParams() and not refreshed afterwards; drag
     * clamping and the edge snap both use these values.
     */
    private int mWidth;
    private int mHeight;
    private float mPrevX;
    private float mPrevY;
    private Timer mAnimationTimer;
    private AnimationTimerTask mAnimationTask;
    /**
     * Timer period in milliseconds for the edge-snap animation, about 60 steps a second.
     */
    private int mAnimationPeriodTime = 16;
    private long mLastTouchDownTime;
    private GetTokenRunnable mGetTokenRunnable;
    /**
     * Created with the looper of the thread that first calls getInstance(). Token retries and the
     * timer's layout updates run on that thread.
     */
    private Handler mHandler = new Handler();

    private static volatile SyFloatView sFloatingLayer;
    /**
     * hidePop() records here the x of the ball half-hidden at the right edge. ACTION_UP compares
     * mLayoutParams.x with it to detect a tap on that ball.
     */
    private float halfHiddenRightX;

    private float xInScreen;

    private float yInScreen;

    private float xDownInScreen;

    private float yDownInScreen;
    /**
     * Static and public: true from show() until hide() or close(). show() adds the window only
     * while it is false, and display() shows the view only while it is true.
     */
    public static boolean IS_SHOW_BALL = false;
    /**
     * Set by show() once adding the window is scheduled and cleared by close(); close() removes
     * the view only while it is set.
     */
    private boolean isCreated = false;
    private SmartImageView ballImage;

    /**
     * Set by each AnimationTimerTask and read by hidePop() to choose the edge to tuck the ball
     * behind; it stays true until the first snap.
     */
    private static boolean isNearLeft = true;

    private long lastClickTime;

    /**
     * The context must be an Activity, since initView() and show() cast it. initView() runs first
     * because initDrag() attaches its listener to mPopView.
     */
    private SyFloatView(Context context) {
        mContext = context;
        initView();
        initWindowManager();
        initLayoutParams();
        initDrag();
    }

    /**
     * Only the first call's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static SyFloatView getInstance(Context context) {
        if (sFloatingLayer == null) {
            synchronized (SyFloatView.class) {
                if (sFloatingLayer == null) {
                    sFloatingLayer = new SyFloatView(context);
                }
            }
        }
        return sFloatingLayer;
    }

    public SyFloatView setListener(FloatingLayerListener listener) {
        if (sFloatingLayer != null) {
            mListener = listener;
        }
        return sFloatingLayer;
    }

    public interface FloatingLayerListener {

        void onClick();

        void onClose();
    }

    /**
     * Inflates the layout through PUBSDK's activity. The configured icon URL is used when the ball
     * is enabled and the URL is non-empty; otherwise the bundled default drawable is shown.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) ((Activity) mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopView = (ViewGroup) PUBSDK.getActivity().getLayoutInflater().inflate(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_float_window", "layout"), null);
        ballImage = (SmartImageView) mPopView.findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_float_img_normal", "id"));
        boolean isShowBall = JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig()).getJSONObject("siderBall").getBoolean("enable");
        if (isShowBall) {
            String showIcon = JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig()).getJSONObject("siderBall").getString("icon");
            if (TextUtils.isEmpty(showIcon)) {
                ballImage.setImageDrawable(PUBSDK.getActivity().getResources().getDrawable(ResUtils.getIdentifier(PUBSDK.getActivity(), "talnerix_universal_sdk_float_view_icon_default", "drawable")));
            } else {
                ballImage.setImageUrl(JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig()).getJSONObject("siderBall").getString("icon"));
            }
        } else {
            ballImage.setImageDrawable(PUBSDK.getActivity().getResources().getDrawable(ResUtils.getIdentifier(PUBSDK.getActivity(), "talnerix_universal_sdk_float_view_icon_default", "drawable")));
        }
    }

    private void initWindowManager() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * FLAG_NOT_FOCUSABLE leaves key input to the activity. FLAG_LAYOUT_NO_LIMITS lets the window
     * sit partly off screen, which the half-hide with a negative x needs. The token is filled in
     * later by GetTokenRunnable.
     */
    private void initLayoutParams() {
        mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        int location = 0;
        String locationTag = null;

        // A position name outside the six cases leaves index 0, so the ball starts as for
        // left-top.
        locationTag = JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig()).getJSONObject("siderBall").getString("position");
        switch (locationTag) {
            case "left-top":
                location = 0;
                break;
            case "right-top":
                location = 1;
                break;
            case "left-bottom":
                location = 2;
                break;
            case "right-bottom":
                location = 3;
                break;
            case "left-center":
                location = 4;
                break;
            case "right-center":
                location = 5;
                break;
        }

        // Right-side positions put x at the width minus 120 pixels, and y is a fraction of the
        // height. On a 1080x1920 screen, right-center gives x=960, y=960 and left-bottom gives
        // x=0, y=1280.
        switch (location) {
            case 0:
                mLayoutParams.x = 0;
                mLayoutParams.y = mContext.getResources().getDisplayMetrics().heightPixels / 3;

                break;
            case 1:
                mLayoutParams.x = mContext.getResources().getDisplayMetrics().widthPixels - 120;
                mLayoutParams.y = mContext.getResources().getDisplayMetrics().heightPixels / 3;

                break;
            case 2:
                mLayoutParams.x = 0;
                mLayoutParams.y = mContext.getResources().getDisplayMetrics().heightPixels * 2 / 3;
                break;
            case 3:
                mLayoutParams.x = mContext.getResources().getDisplayMetrics().widthPixels - 120;
                mLayoutParams.y = mContext.getResources().getDisplayMetrics().heightPixels * 2 / 3;
                break;
            case 4:
                mLayoutParams.x = 0;
                mLayoutParams.y = mContext.getResources().getDisplayMetrics().heightPixels / 2;
                break;
            case 5:
                mLayoutParams.x = mContext.getResources().getDisplayMetrics().widthPixels - 120;
                mLayoutParams.y = mContext.getResources().getDisplayMetrics().heightPixels / 2;
                break;
            default:
                mLayoutParams.x = 0;
                mLayoutParams.y = mContext.getResources().getDisplayMetrics().heightPixels / 3;
                break;
        }

    }

    private void initDrag() {
        mPopView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastTouchDownTime = System.currentTimeMillis();
                        // Cancels a pending half-hide so the ball stays fully out while touched,
                        // and a running snap so only the drag moves it.
                        handler.removeMessages(1);
                        if (mAnimationTimer != null) {
                            mAnimationTimer.cancel();
                        }
                        // Raw coordinates are used because the window moves with the finger, so
                        // view-relative coordinates would shift during the drag.
                        xInScreen = mPrevX = event.getRawX();
                        yInScreen = mPrevY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // A click opens user info unless isFastDoubleClick() rejects it, while the
                        // listener hears of every click.
                        if (isOnClickEvent()) {//点击事件
                            if (!isFastDoubleClick()) {

                                TalnerixUserManager.showUserInfo(mContext);
                            }
                            if (mListener != null) {
                                mListener.onClick();
                            }
                        }
                        // Only a tap on a ball half-hidden at the right edge matches, because
                        // ACTION_MOVE clamps x to at most mWidth minus the ball width. Example:
                        // width 1080 and ball 120 give snapped x 960 and hidden x 1020. The tap
                        // moves it back to 960, reschedules the hide and skips the snap.
                        if (mLayoutParams.x == halfHiddenRightX) {
                            mLayoutParams.x = mLayoutParams.x - mPopView.getWidth() / 2;
                            mWindowManager.updateViewLayout(mPopView, mLayoutParams);
                            sendMsgToHidePop();
                            return false;
                        }

                        // Any other release slides the ball to the nearer edge and hides it a
                        // second later. A ball half-hidden on the left at x = -60 slides back to 0
                        // in steps of 6.
                        mAnimationTimer = new Timer();
                        mAnimationTask = new AnimationTimerTask();
                        mAnimationTimer.schedule(mAnimationTask, 0, mAnimationPeriodTime);
                        sendMsgToHidePop();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves by the change since the previous event, then clamps the window to
                        // the screen; y stops two ball heights above the bottom.
                        float xMove = event.getRawX() - mPrevX;
                        float yMove = event.getRawY() - mPrevY;
                        mLayoutParams.x += xMove;
                        mLayoutParams.y += yMove;
                        xDownInScreen = mPrevX = event.getRawX();
                        yDownInScreen = mPrevY = event.getRawY();
                        if (mLayoutParams.x < 0) {
                            mLayoutParams.x = 0;
                        }
                        if (mLayoutParams.x > mWidth - mPopView.getWidth()) {
                            mLayoutParams.x = mWidth - mPopView.getWidth();
                        }

                        if (mLayoutParams.y < 0) {
                            mLayoutParams.y = 0;
                        }
                        if (mLayoutParams.y > mHeight - mPopView.getHeight() * 2) {
                            mLayoutParams.y = mHeight - mPopView.getHeight() * 2;
                        }
                        try {
                            mWindowManager.updateViewLayout(mPopView, mLayoutParams);
                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * ACTION_DOWN removes the pending message with what 1, so a touch within this second cancels
     * the hide.
     */
    public void sendMsgToHidePop() {
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessageDelayed(msg, 1000);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                hidePop();
            }
        }
    };

    /**
     * On the left, x becomes minus half the ball width. On the right, half the width is added to
     * the current x and kept in halfHiddenRightX, so a 120-pixel ball at 960 moves to 1020.
     */
    private void hidePop() {
        halfPop_mLayoutParams = mLayoutParams;
        if (isNearLeft) {
            halfPop_mLayoutParams.x = -(mPopView.getWidth() / 2);
        } else {
            halfPop_mLayoutParams.x = halfPop_mLayoutParams.x + mPopView.getWidth() / 2;
            halfHiddenRightX = halfPop_mLayoutParams.x;
        }

        ballImage.setImageUrl(JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig()).getJSONObject("siderBall").getString("icon"), null);
        try {
            mWindowManager.updateViewLayout(mPopView, halfPop_mLayoutParams);
        } catch (Exception e) {
            Log.d(TAG, "hidePop E :" + e.toString());
        }
    }

    /**
     * Adds the ball window once the activity's decor view has a window token, which an
     * attached-dialog window needs. Each run tries once and re-posts itself after 500 ms while
     * count is below 10, so there are at most ten attempts. On success it drops the activity, so
     * any later run returns at once.
     */
    class GetTokenRunnable implements Runnable {
        int count = 0;
        private Activity mActivity;

        public GetTokenRunnable(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void run() {
            if (mActivity == null) {
                return;
            }
            boolean success = false;
            IBinder token = null;
            try {
                token = mActivity.getWindow().getDecorView().getWindowToken();
            } catch (Exception e) {
            }
            if (token != null) {
                try {
                    mLayoutParams.token = token;
                    if (mWindowManager != null && mPopView != null && mLayoutParams != null) {
                        mWindowManager.addView(mPopView, mLayoutParams);
                    }

                    success = true;
                } catch (Exception e) {
                    success = false;
                }

                if (success) {
                    mActivity = null;
                    return;
                }
            }
            count++;
            // Cleared after every failed attempt, so a failed token is not left in the shared
            // params.
            mLayoutParams.token = null;
            if (count < 10) {
                if (mLayoutParams != null) {
                    mHandler.postDelayed(mGetTokenRunnable, 500);
                }

            }
        }
    }

    /**
     * 将悬浮窗滑动贴边的计时器任务。
     */

    class AnimationTimerTask extends TimerTask {

        int mDestX;

        int mStepX;

        /**
         * Picks the nearer side by comparing x with half the screen width, and sets isNearLeft for
         * hidePop(). Example: with width 1080 and ball 120, x 700 goes right to 960 in steps of
         * (1080-700)/10 = 38. x 300 goes left in steps of -30 and reaches 0 on the tenth tick.
         */
        public AnimationTimerTask() {
            if (mLayoutParams.x > mWidth / 2) {
                isNearLeft = false;
                mDestX = mWidth - mPopView.getWidth();
                mStepX = (mWidth - mLayoutParams.x) / 10;
            } else {
                isNearLeft = true;
                mDestX = 0;
                mStepX = -(mLayoutParams.x / 10);
            }
        }

        @Override
        public void run() {
            // The last step lands exactly on mDestX so the equality check below can stop the
            // timer; a step of 0 (less than 10 px to go) lands at once. Layout updates are posted
            // to mHandler because this runs on the Timer thread.
            if (Math.abs(mDestX - mLayoutParams.x) <= Math.abs(mStepX) || mStepX == 0) {
                mLayoutParams.x = mDestX;
            } else {
                mLayoutParams.x += mStepX;
            }
            try {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWindowManager.updateViewLayout(mPopView, mLayoutParams);
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }

            // Cancelling both the task and its Timer ends the timer thread once the target is
            // reached.
            if (mLayoutParams.x == mDestX) {
                mAnimationTask.cancel();
                mAnimationTimer.cancel();
            }
        }
    }

    /**
     * With the 150 ms threshold, a release 120 ms after the press is a click, while one at 200 ms
     * is not.
     */
    protected boolean isOnClickEvent() {
        return System.currentTimeMillis() - mLastTouchDownTime < TOUCH_TIME_THRESHOLD;
    }

    /**
     * A rejected click leaves lastClickTime unchanged, so the 500 ms counts from the last accepted
     * click. Example: after an accepted click at 0, a tap at 300 ms is rejected and one at 600 ms
     * is accepted.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Returns when the ball is disabled or already flagged as shown. Otherwise it schedules
     * GetTokenRunnable 500 ms later, sets both flags and makes the view visible through display().
     */
    public void show() {
        boolean isShowBall = JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig()).getJSONObject("siderBall").getBoolean("enable");
        if (!isShowBall) {
            return;
        }
        Logger.d("show ball " + IS_SHOW_BALL);
        if (!IS_SHOW_BALL) {
            mGetTokenRunnable = new GetTokenRunnable((Activity) mContext);
            mHandler.postDelayed(mGetTokenRunnable, 500);
            IS_SHOW_BALL = true;
            isCreated = true;
            display();
            Logger.i("show ball " + IS_SHOW_BALL);
        }
    }

    /**
     * Needs both flags set by show(). After hide() clears IS_SHOW_BALL it returns early, so it
     * does not undo hide().
     */
    public void display() {
        Logger.d("IWSDK", "display");
        boolean isShowBall = JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig()).getJSONObject("siderBall").getBoolean("enable");
        if (!isShowBall) {
            return;
        }
        if (!isCreated) {
            Logger.d("IWSDK", "!isCreated");
            return;
        }
        if (!IS_SHOW_BALL) {
            Logger.d("IWSDK", "IS_SHOW_BALL");
            return;
        }
        if (mPopView != null) {
            mPopView.setVisibility(View.VISIBLE);
        }
        IS_SHOW_BALL = true;
    }

    /**
     * Only hides the view and clears IS_SHOW_BALL; the window stays added and isCreated stays set.
     */
    public void hide() {
        Logger.d("IWSDK", "hide");
        IS_SHOW_BALL = false;
        if (mPopView != null) {
            mPopView.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the view once show() created it, hidden or not, and removal errors are logged and
     * swallowed.
     */
    public void close() {
        try {
            Logger.d("close ball " + IS_SHOW_BALL);
            if (isCreated) {
                mWindowManager.removeView(mPopView);
                // Clearing both flags lets a later show() add the window again.
                IS_SHOW_BALL = false;
                isCreated = false;
                Logger.d("close ball " + IS_SHOW_BALL);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }
}
