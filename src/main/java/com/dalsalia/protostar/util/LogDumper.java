package com.dalsalia.protostar.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Appends one batch of log lines to {@value #FILE_NAME} in the given folder, off the calling
 * thread. Logger sends each line of that file to the server at its next start and then deletes it.
 */
public class LogDumper extends Thread {
    static final String FILE_NAME = "logcat.log";
    /** Batches are written one at a time, so lines of two batches never mix. */
    private static final Object LOCK = new Object();

    private final String mLog;
    private final String mFolderPath;

    /**
     * @param log        the batch, written as one line
     * @param folderPath the folder, ending with a separator
     */
    public LogDumper(String log, String folderPath) {
        super("LogDumper");
        mLog = log;
        mFolderPath = folderPath;
    }

    @Override
    public void run() {
        if (mLog == null) {
            return;
        }
        synchronized (LOCK) {
            File folder = new File(mFolderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(new File(folder, FILE_NAME), true)) {
                out.write((mLog.replace('\n', ' ') + "\n").getBytes("UTF-8"));
            } catch (IOException e) {
                Log.e("LogDumper", "write failed", e);
            }
        }
    }
}
