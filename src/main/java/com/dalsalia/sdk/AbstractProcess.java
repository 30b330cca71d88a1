/*
 * Tells whether the code runs in the app's main process. It compares the bundle id from SysApi
 * with the process name read from the kernel's cmdline file for a pid.
 */
package com.dalsalia.sdk;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public abstract class AbstractProcess {
    public static boolean isMainProcess() {
        String packageName = SysApi.getBundleID();
        String processName = getProcessName(android.os.Process.myPid());

        // A failed read gives a null name and so false; a process declared with a name suffix such
        // as ":push" also gives false.
        return (packageName != null && packageName.equals(processName));
    }

    public static String getProcessName(int pId){
        String processName = null;
        BufferedReader in = null;

        try {
            in = new BufferedReader(new FileReader("/proc/" + pId + "/cmdline"));
            // cmdline holds NUL-separated arguments with no line break, so readLine returns the
            // name plus any NUL padding, and trim strips those trailing NULs.
            processName = in.readLine();

            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }

        } catch (Throwable e) {
            // Any failure, including a missing file, is printed and leaves the result null.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return processName;
    }
}
