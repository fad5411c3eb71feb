/*
 * Holds, in one process-wide instance, the device and environment values the SDK reports:
 * identifiers (Android ID, IMEI, OAID, ad id, serial), screen size, language, time zone, an
 * emulator verdict and a clock offset against the pub server. initApplication has to run before
 * the lookups that dereference the Application, because it also prepares SPUtil and the OkHttp
 * client. initActivity or preInit stores the Activity that the identifier and screen lookups read.
 * Most lookups cache their result in a field or in SPUtil preferences so later calls skip the
 * platform query. getServerTime fetches the server clock asynchronously, and getCurrentTime
 * subtracts the stored difference from local time.
 */
package com.talnerix.pubsdk.base;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.talnerix.pubsdk.base.emulatorcheck.EmulatorCheckUtil;
import com.talnerix.pubsdk.base.emulatorcheck.EmulatorUtils;
import com.talnerix.pubsdk.base.emulatorcheck.SimulatorTool;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.net.HttpProxy;
import com.talnerix.pubsdk.base.net.OkHttpManager;
import com.talnerix.pubsdk.base.oaidhelper.DeviceID;
import com.talnerix.pubsdk.base.oaidhelper.IGetter;
import com.talnerix.pubsdk.base.utils.DeviceUuidFactory;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.base.utils.mtwalle.ChannelUtil;
import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SDKBaseUtils {
    private static final String TAG = SDKBaseUtils.class.getName();
    public static final String _GLOG_PUBSDK = "pubglog";
    private Activity activity;
    private Application application;
    private String androidid = "";
    private String imei = "";
    private String adId = "";
    private String oaid = "";
    /**
     * Local time minus server time in milliseconds, as measured by requestServerTime; 0 until a
     * reply arrives and reset to 0 after a failed request.
     */
    public long mPubGlogServerTimeDifference = 0L;
    /**
     * Guards initActivity so the Activity and id setup happen only on its first call; preInit does
     * not check or set it.
     */
    private boolean inited = false;
    /**
     * Set once DeviceID.getIMEI returns without throwing; from then on getImei returns the cached
     * value even when it is empty.
     */
    private boolean imeiFetched = false;
    private static volatile SDKBaseUtils instance;
    /**
     * Static time of the last server-time request, shared by both getServerTime overloads for
     * throttling.
     */
    private static long lastGetTime = 0;

    /**
     * Requests closer together than this many milliseconds are dropped; e.g. a call 3000 ms after
     * the last one returns without sending anything.
     */
    private static final int MIN_CLICK_DELAY_TIME = 5000;

    public static SDKBaseUtils getInstance() {
        //判断instance是否为空，如果为空的话就创建
        if (SDKBaseUtils.instance == null) {
            // Double-checked locking; the volatile field makes the fully built instance visible to
            // other threads.
            synchronized (SDKBaseUtils.class) {
                if (SDKBaseUtils.instance == null) {
                    SDKBaseUtils.instance = new SDKBaseUtils();
                }
            }
        }

        return SDKBaseUtils.instance;
    }

    /**
     * Sends the request only when pub_server_url is non-empty and starts with "http"; otherwise
     * the offset keeps its current value.
     */
    private void requestServerTime(final String key) {
        // Captured before the request goes out, so network delay on the way to the server is
        // counted in the difference.
        final long nowTime = System.currentTimeMillis();
        String serverUrl = SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url");
        if (!TextUtils.isEmpty(serverUrl)) {
            if (serverUrl.startsWith("http")) {
                HttpProxy.get(serverUrl + "/sdk/client/servertime", new AsyncCallback() {
                    @Override
                    public void onSuccObj(Object data) {
                        // Stores local send time minus the reply's serverTime; e.g. local
                        // 1,000,500 and server 1,000,000 store 500, so getCurrentTime later
                        // subtracts 500 ms.
                        long serverTime = JSON.parseObject(data.toString()).getLong("serverTime");
                        setPubGlogServerTimeDifference(nowTime - serverTime);
                    }

                    @Override
                    public void onFailed(String exception) {
                        // A failed request resets the offset, so times fall back to the plain
                        // local clock.
                        setPubGlogServerTimeDifference(0);
                    }
                });
            }
        }
    }

    private long getServerAdjustedTime(final String serverTimeKey) {
        long localTime = System.currentTimeMillis();

        // Converts the local clock to server time by removing the stored offset.
        return localTime - getPubGlogServerTimeDifference();
    }

    public void ImplGetOAID() {
        // The result arrives in a callback; it is kept in memory and persisted under la_sdk_oaid
        // so setIdInfo can reuse it without asking again. Errors leave oaid unchanged.
        DeviceID.getOAID(activity, new IGetter() {
            @Override
            public void onOAIDGetComplete(String oa) {
                Logger.d(TAG, "oaid ---  " + oa);
                setOaid(oa);
                SPUtil.getInstance().put("la_sdk_oaid", oaid);
            }

            @Override
            public void onOAIDGetError(Exception error) {

            }
        });
    }


    public String getAdId() {
        // Looked up again on every call while the cached value is empty, e.g. after the channel
        // lookup threw.
        if (TextUtils.isEmpty(adId)) {
            try {
                adId = ChannelUtil.getInstance().getIwAdId(application);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return adId;
    }


    public String getAndroidId() {
        // Queried through the stored Activity; a failure caches the empty string, so the next call
        // tries again.
        if (TextUtils.isEmpty(androidid)) {
            try {
                androidid = DeviceID.getAndroidID(activity);
            } catch (Exception ex) {
                androidid = "";
            }
        }
        return androidid;
    }


    public Application getApplication() {
        return application;
    }


    public String getCurrentLanguage() {
        Locale locale = null;
        // Android N and later expose a locale list whose first entry is the primary locale; older
        // versions only have the single locale field.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            locale = getApplication().getApplicationContext().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getApplication().getApplicationContext().getResources().getConfiguration().locale;
        }

        // Formats as language-country, e.g. "en-US"; the part after the dash is empty when the
        // locale has no country.
        return locale.getLanguage() + "-" + locale.getCountry();
    }


    public String getCurrentTime(final String server_time_key) {
        // Formats in the default time zone, so the result is the server-adjusted instant shown as
        // local wall-clock time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            long newtime = getServerAdjustedTime(server_time_key);
            date = new Date(newtime);
            return sdf.format(date);
        } catch (Exception ex) {
            date = new Date(System.currentTimeMillis());
            return sdf.format(date);
        }
    }


    public String getDeviceId() {
        return DeviceUuidFactory.getInstance().getIwDeviceId();
    }


    public String getImei() {
        if (imeiFetched) {
            return imei;
        }
        if (TextUtils.isEmpty(imei)) {
            try {
                imei = DeviceID.getIMEI(activity);
                imeiFetched = true;
                // getIMEI may return null; it is stored as an empty string so callers get ""
                // instead.
                if (imei == null) {
                    imei = "";
                }
            } catch (Exception ex) {
                imei = "";
            }
        }
        return imei;
    }


    public String getNetworkState() {
        return "unknown";
    }

    public String getOaid() {
        return oaid;
    }

    public long getPubGlogServerTimeDifference() {
        return mPubGlogServerTimeDifference;
    }

    public String getScreen() {
        String screen = "";
        try {
            // Needs the stored Activity; without it the exception is caught and an empty string is
            // returned. A result looks like "1080*2340".
            WindowManager windowManager = activity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            screen = screenWidth + "*" + screenHeight;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return screen;
    }


    public String getSerial() {
        try {
            // Reads Build.SERIAL reflectively; any failure, including a null field value, yields
            // the literal "serial".
            Class<?> c = Class.forName("android.os.Build");
            Field field = c.getField("SERIAL");
            return field.get(null).toString();
        } catch (Exception e) {
            return "serial";
        }
    }

    public void getServerTime() {
        long nowTime = System.currentTimeMillis();
        if ((nowTime - lastGetTime) < MIN_CLICK_DELAY_TIME) {
            return;
        }
        // The no-argument overload passes the pubglog key and shares the static throttle with the
        // keyed overload.
        requestServerTime(_GLOG_PUBSDK);
        // Updated after requestServerTime returns, whether or not a request was actually sent.
        lastGetTime = nowTime;
    }

    public void getServerTime(final String key) {
        long nowTime = System.currentTimeMillis();
        if ((nowTime - lastGetTime) < MIN_CLICK_DELAY_TIME) {
            return;
        }

        requestServerTime(key);
        lastGetTime = nowTime;
    }


    public String getTimeZone() {
        // Returned unchanged if building or formatting the offset throws.
        String timezoneInfo = "+0800";
        //获取本地时区信息
        try {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
            Date date = cal.getTime();
            //使用SimpleDateFormat的以下format类型
            String timezoneformat = "Z";
            //SimpleDateFormat 必须结合当前系统的区域信息实例化，这里使用用的就是系统默认信息
            SimpleDateFormat sdf = new SimpleDateFormat(timezoneformat);
            // Pattern Z prints the default zone's offset, such as +0800 or -0500; the GMT calendar
            // only supplies the current instant.
            timezoneInfo = sdf.format(date);
        } catch (Exception ex) {
        }
        return timezoneInfo;
    }


    /**
     * Later calls keep the first Activity but still attempt a throttled server-time refresh.
     */
    public void initActivity(Activity activity, final String key) {
        if (!inited) {
            this.activity = activity;
            setIdInfo(activity);
            inited = true;
        }
        getServerTime(key);
    }

    /**
     * Must run before any method that uses the Application, SPUtil or the HTTP client.
     */
    public void initApplication(Application application) {
        this.application = application;
        SPUtil.getInstance().init(this.application);
        OkHttpManager.getInstance().initOkhttp(this.application.getApplicationContext());
    }

    public String isEmulator() {
        // The verdict is cached in preferences as "1" (emulator) or "2" (not an emulator); an
        // empty value means it has not been checked yet.
        String isAEmulator = SPUtil.getInstance().get("isEmulator", "");
        if (TextUtils.isEmpty(isAEmulator)) {
            boolean isEmulate = false;
            try {
                // Checks run in order and stop at the first positive result: system properties,
                // then EmulatorUtils (also used when the property read throws), then
                // SimulatorTool.
                isEmulate = EmulatorCheckUtil.getSingleInstance().readSysProperty(getApplication().getApplicationContext(), msg -> {
                });

            } catch (Exception ex) {
                ex.printStackTrace();
                isEmulate = EmulatorUtils.isEmulator(getApplication().getApplicationContext());
            }
            if (!isEmulate) {
                isEmulate = EmulatorUtils.isEmulator(getApplication().getApplicationContext());
            }
            if (!isEmulate) {
                isEmulate = SimulatorTool.instance().simulator(getApplication().getApplicationContext(), -1);
            }
            if (isEmulate) {
                isAEmulator = "1";
            } else {
                isAEmulator = "2";
            }
            SPUtil.getInstance().put("isEmulator", isAEmulator);
        }

        return isAEmulator;
    }


    public boolean isGameFromPub() {
        // True only when sdk_pack_direction is set and differs from "cppub".
        if (!TextUtils.isEmpty(SDKDevelopParams.getInstance().getStringTargetInfo("sdk_pack_direction")) && !"cppub".equals(SDKDevelopParams.getInstance().getStringTargetInfo("sdk_pack_direction"))) {
            return true;
        }
        return false;
    }

    /**
     * Unlike initActivity, this replaces the Activity and reruns the id setup on every non-null
     * call.
     */
    public void preInit(Activity activity) {
        if (activity == null) {
            return;
        }
        this.activity = activity;
        setIdInfo(this.activity);
    }

    public void setIdInfo(Activity activity) {
        // OAID is only handled on Android Q and later; on older versions oaid keeps its current
        // value.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {

            // A stored OAID is reused; otherwise an asynchronous lookup starts, so oaid may still
            // be empty right after this returns.
            if (SPUtil.getInstance().get("la_sdk_oaid", "").isEmpty()) {
                ImplGetOAID();
            } else {
                this.setOaid(SPUtil.getInstance().get("la_sdk_oaid", ""));
            }
        }
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }


    public void setPubGlogServerTimeDifference(long difference) {
        mPubGlogServerTimeDifference = difference;
    }
}
