/*
 * Runs a logcat child process on a background thread, appends this process's lines to a file, and
 * reads that file back as a list of lines. start stops any running copier before opening a new
 * file, so at most one Dumper writes at a time; stop ends it but keeps mFile, so Txt still returns
 * the last file's lines. The three public methods share the instance's lock.
 */
package com.dalsalia.protostar.util;

import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Debug builds only: copies this process's logcat into a file while the home screen lives, and
 * reads the file back for the debug log screen.
 */
public class LogcatFileManager {
    private static final String TAG = "LogcatFileManager";
    private static final LogcatFileManager INSTANCE = new LogcatFileManager();

    private Dumper mDumper;
    private File mFile;

    private LogcatFileManager() {
    }

    public static LogcatFileManager getInstance() {
        return INSTANCE;
    }

    /** Starts copying into a new file named after the time, in folder dirPath. */
    public synchronized void start(String dirPath) {
        stop();
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dirPath);
            return;
        }
        // One new file per start, named with the current time as yyyyMMdd-HHmmss, so a restart
        // never appends to an earlier run's file.
        mFile = new File(dir, "logcat-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date()) + ".log");
        mDumper = new Dumper(mFile);
        mDumper.start();
    }

    public synchronized void stop() {
        if (mDumper != null) {
            mDumper.stopDump();
            mDumper = null;
        }
    }

    /** The lines copied so far into the current (or last) file; empty when there is none. */
    public synchronized List<String> Txt() {
        List<String> lines = new ArrayList<>();
        // No start yet, or the file was deleted: an empty list comes back, not null.
        if (mFile == null || !mFile.exists()) {
            return lines;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(mFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            Log.e(TAG, "read failed", e);
        }
        return lines;
    }

    private static class Dumper extends Thread {
        private final File mOut;
        private final String mPid = String.valueOf(Process.myPid());
        /**
         * Matches the pid inside parentheses with optional spaces, e.g. pid 1234 matches "( 1234)"
         * in a time-format line such as "I/tag( 1234): msg".
         */
        private final Pattern mPidTag = Pattern.compile("\\(\\s*" + mPid + "\\)");
        private volatile boolean mRunning = true;
        private java.lang.Process mLogcat;

        Dumper(File out) {
            super("LogcatDumper");
            mOut = out;
        }

        /**
         * Clearing mRunning ends the loop at its next check; destroying logcat also releases a
         * readLine that is waiting for output.
         */
        void stopDump() {
            mRunning = false;
            if (mLogcat != null) {
                mLogcat.destroy();
            }
        }

        @Override
        public void run() {
            // From Android 7, logcat filters by --pid itself; earlier versions get the whole log
            // and rely on the pattern check below.
            String[] cmd = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? new String[]{"logcat", "-v", "time", "--pid=" + mPid}
                    : new String[]{"logcat", "-v", "time"};
            try (OutputStream out = new FileOutputStream(mOut, true)) {
                mLogcat = Runtime.getRuntime().exec(cmd);
                BufferedReader reader = new BufferedReader(new InputStreamReader(mLogcat.getInputStream()));
                String line;
                while (mRunning && (line = reader.readLine()) != null) {
                    // Before Android 7 logcat cannot filter by process; its lines carry "(pid)", space-padded.
                    if (cmd.length == 4 || mPidTag.matcher(line).find()) {
                        // A four-part command means logcat already filtered by pid, so every line
                        // is kept.
                        out.write((line + "\n").getBytes("UTF-8"));
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "logcat copy stopped", e);
            } finally {
                // The child process is destroyed on every way out of the loop, whether stopped,
                // failed or ended by logcat itself.
                if (mLogcat != null) {
                    mLogcat.destroy();
                }
            }
        }
    }
}
