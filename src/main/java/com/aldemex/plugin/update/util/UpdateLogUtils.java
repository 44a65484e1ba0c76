/*
 * Appends timestamped lines to update_log.txt in the directory given by UpdateFileCache.getLogDir.
 * Each call opens, writes and closes the file on its own.
 */
package com.aldemex.plugin.update.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把更新过程的日志追加到本地文件
 */
public class UpdateLogUtils {
    private static final String LOG_FILE_NAME = "update_log.txt";

    /**
     * The method is synchronized so that concurrent callers cannot interleave their lines in the
     * file. A null context makes the call do nothing.
     */
    public static synchronized void addLogToLocal(Context context, String log) {
        if (context == null) {
            return;
        }
        File file = new File(UpdateFileCache.getLogDir(context), LOG_FILE_NAME);
        FileWriter writer = null;
        try {
            // The true flag appends to the file instead of truncating the earlier log.
            writer = new FileWriter(file, true);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            writer.write(time + " " + log + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
