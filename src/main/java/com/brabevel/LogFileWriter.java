/*
 * Keeps a MessageBuffer per file name in the app's files directory, stored as serialized text.
 * write reads the saved buffer, adds the new items and rewrites the whole file. take reads the
 * buffer and deletes the file, so each item is handed out once. Both methods are synchronized on
 * the class, so a merge and a take in one process cannot interleave.
 */
package com.brabevel;

import android.content.Context;
import android.util.AtomicFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 日志文件：追加保存数据项，取出后删除
 */
public class LogFileWriter {

    public static synchronized void write(Context context, String fileName, MessageBuffer buffer) {
        MessageBuffer saved = read(context, fileName);
        saved.addAll(buffer);
        // FileOutputStream truncates the file and rewrites the merged buffer; on an IOException
        // the error is only printed and the new items are not stored.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName))) {
            out.write(SerializationUtil.serialize(saved).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取出保存的数据项并删除文件
     */
    public static synchronized MessageBuffer take(Context context, String fileName) {
        MessageBuffer saved = read(context, fileName);
        // The delete result is not checked; the buffer read just before is returned either way.
        new File(context.getFilesDir(), fileName).delete();
        return saved;
    }

    private static MessageBuffer read(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        Object saved = null;
        if (file.exists()) {
            try {
                saved = SerializationUtil.deserialize(new String(new AtomicFile(file).readFully(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A missing or unreadable file, or content that is not a MessageBuffer, yields an empty
        // buffer, so callers never get null.
        return saved instanceof MessageBuffer ? (MessageBuffer) saved : new MessageBuffer();
    }
}
