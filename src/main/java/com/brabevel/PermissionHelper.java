/*
 * Asks for runtime permissions through a headless PermissionFragment that request adds to the
 * activity. The fragment asks in onCreate, passes the result to its listener and then removes
 * itself. requestPermission uses the callbacks map. A result there is given to whatever callback
 * registerPermissionCallback stored under that permission. That callback is taken out on first
 * use. requestPermissionWithRationale first shows a dialog that cannot be cancelled. It then
 * requests with RATIONALE_REQUEST_CODE and reports straight to its own listener.
 */
package com.brabevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.HashMap;

/**
 * 权限申请。宿主Activity（Unity）不转发onRequestPermissionsResult，
 * 由添加到Activity上的无界面Fragment申请并接收结果
 */
public class PermissionHelper {
    public static final String FRAGMENT_TAG = "brabevel_permission";
    public static final int RATIONALE_REQUEST_CODE = 2;
    // 权限 -> 等待结果的回调
    public static final HashMap<String, PermissionCallback> callbacks = new HashMap<>();

    /**
     * Below API 23 permissions are granted at install, so they count as granted.
     */
    public static boolean checkPermission(Activity activity, String permission) {
        return Build.VERSION.SDK_INT < 23 || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    // 结果交给registerPermissionCallback注册的回调
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // Already granted: returns without notifying any registered callback.
        if (checkPermission(activity, permission)) {
            return;
        }
        request(activity, permission, requestCode, new PermissionResultListener() {
            @Override
            public void onGranted() {
                // Removed on first use, so each callback fires once; a callback registered after
                // the result arrives waits for the next request.
                PermissionCallback callback = callbacks.remove(permission);
                if (callback != null) {
                    callback.onInfo(permission);
                    // On a grant the callback gets onInfo and then refreshTelephony; on a denial
                    // it gets only onWarn.
                    callback.refreshTelephony();
                }
            }

            @Override
            public void onDenied() {
                PermissionCallback callback = callbacks.remove(permission);
                if (callback != null) {
                    callback.onWarn(permission);
                }
            }
        });
    }

    // 已有权限时立即回调refreshTelephony
    public static void registerPermissionCallback(Activity activity, String permission, PermissionCallback callback) {
        // When the permission is already held, the callback gets refreshTelephony at once and is
        // never stored.
        if (checkPermission(activity, permission)) {
            callback.refreshTelephony();
            return;
        }
        // One callback per permission; registering again replaces the earlier one.
        callbacks.put(permission, callback);
    }

    // 先弹框说明用途，确定后再申请
    public static void requestPermissionWithRationale(Activity activity, String permission, String rationale, PermissionResultListener listener) {
        if (checkPermission(activity, permission)) {
            listener.onGranted();
            return;
        }
        // Not cancelable, so only the two buttons close the dialog and the listener always gets
        // exactly one answer.
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> request(activity, permission, RATIONALE_REQUEST_CODE, listener))
                .setNegativeButton("取消", (dialog, which) -> listener.onDenied())
                .show();
    }

    public static void request(Activity activity, String permission, int requestCode, PermissionResultListener listener) {
        // Fields are set directly, not through arguments, so they are not saved with the
        // fragment's state.
        PermissionFragment fragment = new PermissionFragment();
        fragment.permission = permission;
        fragment.requestCode = requestCode;
        fragment.listener = listener;
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state; each request adds a new fragment under the same tag.
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * 无界面Fragment：添加后申请权限，收到结果后回调并移除自己
     */
    public static class PermissionFragment extends Fragment {
        public String permission;
        public int requestCode;
        public PermissionResultListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Asks only on first creation, so a recreated fragment does not prompt again.
            if (savedInstanceState == null && permission != null) {
                requestPermissions(new String[]{permission}, requestCode);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (listener != null) {
                // Empty results, as when the request is interrupted, count as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    listener.onGranted();
                } else {
                    listener.onDenied();
                }
            }
            // Removes itself in every case, so no fragment stays behind after the answer.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public interface PermissionCallback {
        void onInfo(String... permissions);

        void onWarn(String... permissions);

        void refreshTelephony();
    }
}
