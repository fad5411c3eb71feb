package com.talnerix.pubsdk.base.utils.mtwalle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.talnerix.pubsdk.base.utils.channel.V1Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelReadersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private File zip(String... entries) throws Exception {
        File f = File.createTempFile("app", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (String e : entries) {
                out.putNextEntry(new ZipEntry(e));
                out.closeEntry();
            }
        }
        return f;
    }

    /** An (empty) APK whose signing block holds the Walle channel pair before the central directory. */
    private File walleApk(String json) throws Exception {
        byte[] value = json.getBytes(StandardCharsets.UTF_8);
        long blockSize = 12 + value.length + 24;
        ByteBuffer b = ByteBuffer.allocate((int) blockSize + 8 + 22).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(blockSize).putLong(4 + value.length).putInt(0x71777777).put(value);
        b.putLong(blockSize).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        int centralDir = b.position();
        b.putInt(0x06054b50).putLong(0).putInt(0).putInt(centralDir).putShort((short) 0);
        File f = File.createTempFile("walle", ".apk");
        Files.write(f.toPath(), b.array());
        return f;
    }

    private void install(File apk) {
        app.getApplicationInfo().sourceDir = apk.getPath();
    }

    @Test
    public void readersFindTheirChannelOrNothing() throws Exception {
        install(walleApk("{\"channel\":\"walle9\",\"extraInfo\":{}}"));
        assertEquals("walle9", WalleChannelReader.getChannelInfo(app).getChannel());
        assertEquals("walle9", WalleChannelReader.getChannel(app));
        assertEquals("", V1Channel.getInstance().getPromote(app));

        install(zip("classes.dex", "META-INF/channel_v1chan"));
        assertEquals("v1chan", V1Channel.getInstance().getPromote(app));
        assertNull(WalleChannelReader.getChannelInfo(app));

        install(zip("classes.dex", "META-INF/MANIFEST.MF"));
        assertEquals("", V1Channel.getInstance().getPromote(app));
        assertNull(WalleChannelReader.getChannel(app));
    }
}
