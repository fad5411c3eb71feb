/*
 * Reads the channel by locating the ZIP end-of-central-directory record and following its
 * central-directory offset back to the signing block. It then walks the block's id/value pairs for
 * the channel id. The matching value is parsed as JSON, and its "channel" field is wrapped in
 * ChannelInfo, which getChannel unwraps. Every failure, from an unreadable file to bad JSON,
 * becomes null.
 */
package com.talnerix.pubsdk.base.utils.mtwalle;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Channel written into the APK Signing Block (v2 signature) as the JSON value of id 0x71777777,
 * e.g. {"channel":"huawei"}.
 */
public class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_MAGIC = 0x06054b50;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    public static String getChannel(Context context) {
        ChannelInfo info = getChannelInfo(context);
        return info == null ? null : info.getChannel();
    }

    /**
     * null when the APK has no channel block or cannot be read.
     */
    public static ChannelInfo getChannelInfo(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            String json = readBlock(apk);
            if (json == null) {
                return null;
            }
            String channel = JSONObject.parseObject(json).getString("channel");
            return channel == null ? null : new ChannelInfo(channel);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readBlock(RandomAccessFile apk) throws Exception {
        // End of central directory: at least 22 bytes, followed by a comment of up to 65535.
        int tailSize = (int) Math.min(apk.length(), 22 + 0xffff);
        ByteBuffer tail = read(apk, apk.length() - tailSize, tailSize);
        int eocd = -1;
        // Searches backwards from the last position where a 22-byte record fits, so the record
        // nearest the end wins. With an empty comment, the record is the final 22 bytes and is
        // found on the first test.
        for (int i = tailSize - 22; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_MAGIC) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) {
            return null;
        }
        // Offset 16 in the record holds the central directory's start offset, read as an unsigned
        // 32-bit value.
        long centralDir = tail.getInt(eocd + 16) & 0xffffffffL;
        // The block ends with its size (8 bytes) and the 16-byte magic, just before the central
        // directory; it starts with the same size, which does not count the first size field.
        ByteBuffer footer = read(apk, centralDir - 24, 24);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            return null;
        }
        long blockSize = footer.getLong(0);
        // blockSize excludes the leading 8-byte size field, so centralDir - blockSize is where the
        // pairs begin; subtracting the 24-byte footer leaves only the pairs. For example,
        // blockSize 4120 gives 4096 bytes of pairs.
        ByteBuffer pairs = read(apk, centralDir - blockSize, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            // Each pair's 8-byte length counts the 4-byte id and the value, so the value is length
            // - 4 bytes.
            long length = pairs.getLong();
            int id = pairs.getInt();
            byte[] value = new byte[(int) (length - 4)];
            pairs.get(value);
            if (id == CHANNEL_BLOCK_ID) {
                return new String(value, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int size) throws Exception {
        byte[] data = new byte[size];
        apk.seek(offset);
        apk.readFully(data);
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }
}
