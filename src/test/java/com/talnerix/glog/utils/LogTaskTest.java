package com.talnerix.glog.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.pubsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.glog.utils.FileUtils;
import com.talnerix.standin.PubStandIn;
import com.talnerix.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LogTaskTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void failedRecordsAreSavedAndSentAgainOnce() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SDKDevelopParams.getInstance().getSDKParams(app);
        SDKBaseUtils.getInstance().initApplication(app);
        GLog.getInstance().initPub(app);
        File failed = new File(app.getFilesDir(), GLog._GLOG_PUBSDK + FileUtils._FAILED_FILE_END);
        failed.delete();
        String event = "logtask_" + System.nanoTime();
        JSONObject record = new JSONObject();
        record.put("event", event);
        try {
            PubStandIn.setGlogDown(true);
            GLog.getInstance().reportOrSave(GLog._GLOG_PUBSDK, record);
            await(() -> failed.length() > 0);
            LogTask.readPubAll();
            // still down: taken from the file, failed again, saved again
            await(() -> failed.length() > 0);
            assertTrue(PubStandIn.glogRecords(event).isEmpty());
        } finally {
            PubStandIn.setGlogDown(false);
        }
        LogTask.readPubAll();
        await(() -> PubStandIn.glogRecords(event).size() == 1);
        assertFalse(failed.exists());
        LogTask.readPubAll();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, PubStandIn.glogRecords(event).size());
    }
}
