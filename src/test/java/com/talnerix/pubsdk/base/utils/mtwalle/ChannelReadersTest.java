/*
 * Builds tiny APK files and points the application's sourceDir at them, so ChannelUtil reads its
 * ad id from a real archive. install writes a zip of empty entries; when given JSON, it splices an
 * APK signing block holding one id–value pair in front of the central directory and moves the end
 * record's offset to match. The test then checks the lookup order: signing-block channel first,
 * then a META-INF/channel_ entry name. It also checks that a found value stays on the ChannelUtil
 * singleton, while a miss is looked up again next time.
 */
package com.talnerix.pubsdk.base.utils.mtwalle;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.talnerix.pubsdk.base.SDKDevelopParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelReadersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Installs an APK with these (empty) entries; with a Walle channel, its signing block holds the
     * channel pair and stands before the central directory.
     */
    private void install(String walleJson, String... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (String e : entries) {
                out.putNextEntry(new ZipEntry(e));
                out.closeEntry();
            }
        }
        byte[] zip = bytes.toByteArray();
        // With no archive comment the end-of-central-directory record is the last 22 bytes, and
        // its central-directory offset sits 16 bytes into it, i.e. 6 bytes from the end.
        int centralDir = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN).getInt(zip.length - 6);
        byte[] value = walleJson == null ? null : walleJson.getBytes(StandardCharsets.UTF_8);
        // Counts the block after its leading size field: the pair is an 8-byte length, a 4-byte id
        // and the value (12 + n), then the second size field (8) and the magic (16). For a 10-byte
        // value, 12 + 10 + 24 = 46, and with the leading 8-byte size the file grows by 54.
        long blockSize = value == null ? 0 : 12 + value.length + 24;
        ByteBuffer apk = ByteBuffer.allocate(zip.length + (value == null ? 0 : (int) blockSize + 8)).order(ByteOrder.LITTLE_ENDIAN);
        // Local entries are copied unchanged; the block goes between them and the central
        // directory.
        apk.put(zip, 0, centralDir);
        if (value != null) {
            // The pair's length counts its 4-byte id plus the value, not the length field itself.
            apk.putLong(blockSize).putLong(4 + value.length).putInt(0x71777777).put(value);
            apk.putLong(blockSize).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        }
        int newCentralDir = apk.position();
        // Appends the central directory and end record, then overwrites the end record's offset so
        // it points past the new block; left as it was, a reader would look for the central
        // directory inside the block.
        apk.put(zip, centralDir, zip.length - centralDir).putInt(apk.capacity() - 6, newCentralDir);
        File f = File.createTempFile("app", ".apk");
        Files.write(f.toPath(), apk.array());
        // The code under test is handed app, whose sourceDir now names this temp file.
        app.getApplicationInfo().sourceDir = f.getPath();
    }

    /** The ad id: the Walle channel, else the V1 channel, else the pub_adid setting (empty as shipped); only a found one is kept. */
    @Test
    public void adIdComesFromWalleThenV1ThenTheSetting() throws Exception {
        // Loads the SDK settings first, since the last fallback, pub_adid, comes from them.
        SDKDevelopParams.getInstance().getSDKParams(app);
        // Clears whatever an earlier run left on the singleton so the lookup runs afresh.
        ReflectionHelpers.setField(ChannelUtil.getInstance(), "channelId", "");
        install(null, "classes.dex", "META-INF/MANIFEST.MF");
        // Neither channel source is in this APK, so the result is the setting's value.
        assertEquals("", ChannelUtil.getInstance().getIwAdId(app));
        install(null, "classes.dex", "META-INF/channel_v1chan");
        // Same singleton and no reset: the earlier miss was not kept, so the V1 entry name is read
        // now.
        assertEquals("v1chan", ChannelUtil.getInstance().getIwAdId(app));

        ReflectionHelpers.setField(ChannelUtil.getInstance(), "channelId", "");
        // Both a signing-block channel and a V1 entry are present; the block wins.
        install("{\"channel\":\"walle9\",\"extraInfo\":{}}", "classes.dex", "META-INF/channel_v1chan");
        assertEquals("walle9", ChannelUtil.getInstance().getIwAdId(app));
        install(null, "classes.dex", "META-INF/channel_other");
        // The APK changed, but the found walle9 is kept on the singleton and the file is not read
        // again.
        assertEquals("walle9", ChannelUtil.getInstance().getIwAdId(app));
    }
}
