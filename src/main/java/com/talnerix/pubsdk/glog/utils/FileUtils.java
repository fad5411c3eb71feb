/*
 * Reads asset text and keeps a queue of failed log records, stored as lines in files under the
 * application's files dir found through SDKBaseUtils. appendLine and readAndClear lock the same
 * singleton, so a record appended during a read waits and lands in a new file, not in the one
 * about to be deleted.
 */
package com.talnerix.pubsdk.glog.utils;

import android.content.Context;

import com.talnerix.pubsdk.base.SDKBaseUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Assets, and the files of log records that failed to send: one record a line, in the app's
 * files dir.
 */
public class FileUtils {
    public static final String _FAILED_FILE_END = "_FAILED_FILE_END";
    private static final FileUtils instance = new FileUtils();

    private FileUtils() {
    }

    public static FileUtils getInstance() {
        return instance;
    }

    /**
     * The asset's text; "" when it cannot be read.
     */
    public String getFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // The bytes are decoded as UTF-8 only after all are gathered, so multibyte characters
            // split across buffer reads stay intact.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Adds the record as a line to the file.
     */
    public synchronized void appendLine(String fileName, String content) {
        try (FileWriter writer = new FileWriter(file(fileName), true)) {
            // The newline ends each record, so content with its own line breaks comes back as
            // several records.
            writer.write(content + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The saved records; the file is removed, so a record is handed out once.
     */
    public synchronized List<String> readAndClear(String fileName) {
        List<String> lines = new ArrayList<>();
        File file = file(fileName);
        if (!file.exists()) {
            return lines;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The file is deleted even when the read stopped on an exception; only the lines gathered
        // so far are returned.
        file.delete();
        return lines;
    }

    private File file(String fileName) {
        return new File(SDKBaseUtils.getInstance().getApplication().getFilesDir(), fileName);
    }
}
