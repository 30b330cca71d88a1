// Stand-in for the iruobin permission library's request builder, over ContextCompat and a headless fragment's requestPermissions.
package com.iruobin.android.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * {@code Permission.with(context).permission(perms).callback(cb).request()}. Permissions already
 * granted answer at once; the rest are asked from the context's activity. Without an activity
 * the missing ones count as rejected.
 */
public class Permission {

    private static final String FRAGMENT_TAG = "iruobin.permission.request";
    private static final int REQUEST_CODE = 0x5e51;

    private final Context mContext;
    private String[] mPermissions = new String[0];
    private PermissionCallback mCallback;

    private Permission(Context context) {
        mContext = context;
    }

    public static Permission with(Context context) {
        return new Permission(context);
    }

    public Permission permission(String... permissions) {
        mPermissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    public Permission callback(PermissionCallback callback) {
        mCallback = callback;
        return this;
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String p : mPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        Activity activity = findActivity(mContext);
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity == null || activity.isFinishing()) {
            List<String> granted = new ArrayList<>(Arrays.asList(mPermissions));
            granted.removeAll(missing);
            deliver(mCallback, granted, new ArrayList<String>(), missing);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mPermissions = missing.toArray(new String[0]);
        fragment.mAll = mPermissions;
        fragment.mCallback = mCallback;
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    static void deliver(PermissionCallback callback, List<String> granted, List<String> rational, List<String> reject) {
        if (callback == null) {
            return;
        }
        callback.onPermissionsResult(granted, rational, reject);
        if (rational.isEmpty() && reject.isEmpty()) {
            callback.allPermissionsGranted(granted);
        }
    }

    /** Asks the system once, sorts the answers and removes itself. */
    public static class RequestFragment extends Fragment {
        String[] mPermissions;
        String[] mAll;
        PermissionCallback mCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mPermissions == null) {
                // Re-created by the system without a request: nothing to answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(mPermissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            List<String> granted = new ArrayList<>(Arrays.asList(mAll));
            List<String> rational = new ArrayList<>();
            List<String> reject = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                granted.remove(permissions[i]);
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    rational.add(permissions[i]);
                } else {
                    reject.add(permissions[i]);
                }
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            deliver(mCallback, granted, rational, reject);
        }
    }
}
