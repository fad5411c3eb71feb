/*
 * Runs ProgramAStart's whole start sequence on the channel build's resources and fills its
 * channelInit hook. Once the announcement is closed, it waits for the BR protocol dialog, prints
 * its text and agrees, so the later wait for the init log can succeed.
 */
package com.talnerix.starts;

import android.app.Activity;
import android.app.Dialog;

import com.quatavan.android.R;
import com.talnerix.pubsdk.thirdsdk.ailequ.BrTestUi;
import com.talnerix.pubsdk.thirdsdk.ailequ.ChannelTestRunner;

import org.junit.runner.RunWith;

/**
 * Start of Program A as the channel build (not a test): the same steps against the channel
 * variant's resources, where the user also agrees to the BR protocol. Run: see README.
 */
@RunWith(ChannelTestRunner.class)
public class ChannelStart extends ProgramAStart {

    @Override
    protected void channelInit(Activity main) throws Exception {
        String title = main.getString(R.string.quatavan_protocol_title);
        // Waits because the protocol dialog only appears after earlier init steps have run on the
        // looper.
        BrTestUi.waitFor("BR protocol", () -> BrTestUi.dialogWith(title) != null);
        Dialog protocol = BrTestUi.dialogWith(title);
        System.out.println("dialog BR protocol: " + texts(protocol.getWindow().getDecorView()));
        System.out.println("user presses " + main.getString(R.string.quatavan_agree_text));
        BrTestUi.click(protocol, main.getString(R.string.quatavan_agree_text));
    }
}
