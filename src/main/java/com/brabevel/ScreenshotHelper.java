/*
 * Renders an account and password onto a fixed 415 by 332 bitmap, saves it as a JPEG under the
 * Pictures folder of external storage, and reports the outcome through the callback. Without
 * storage permission it first asks with a rationale and, once permission is granted, calls itself
 * again to take the permitted path.
 */
package com.brabevel;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ScreenshotHelper {

    public static void saveAccountScreenshot(Activity activity, String account, String pwd, BindCallback callback) {
        if (PermissionHelper.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 有权限
            View layout = LayoutInflater.from(activity).inflate(ResourceUtil.getIdentifier(activity, "layout", "screenshot_layout"), null);
            TextView accountText = layout.findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_screenshot_account"));
            TextView passwordText = layout.findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_screenshot_password"));
            accountText.setText(String.format("账号:%s", account));
            passwordText.setText(String.format("密码:%s", pwd));
            Bitmap bitmap = ViewBitmapUtil.captureBitmap(activity, layout, 415, 332);
            // The file is named after the account, so saving the same account again replaces its
            // earlier image.
            File imageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_PICTURES, account + "账号密码.jpg");
            // The folder must exist before FileOutputStream opens the file; otherwise opening
            // fails and the failure message is sent.
            if (!new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_PICTURES).exists()) {
                new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_PICTURES).mkdirs();
            }
            try (BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(imageFile))) {
                // Quality 50 of 100 trades detail for a smaller file, and try-with-resources
                // closes the stream.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onBindResult("未能截图账号密码");
                return;
            }
            callback.onBindResult("账号密码已截图");
        } else {
            PermissionHelper.requestPermissionWithRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    "我们需要存储权限以将您的账号以图片形式存储在您的设备中，" + "若无此权限，您将无账户密码的备份"
                    , new PermissionResultListener() {
                        @Override
                        public void onGranted() {
                            saveAccountScreenshot(activity, account, pwd, callback);
                        }

                        @Override
                        public void onDenied() {
                            // On refusal the caller gets the message through the callback, and the
                            // user also sees it as a toast.
                            callback.onBindResult("无权限，未能截图账号密码");
                            Toast.makeText(activity, "无权限，未能截图账号密码", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
