/*
 * Opens the system chooser for an image and passes whatever comes back, including a cancel, to
 * ActivityResultManager. The callback must be registered before this activity starts. It finishes
 * right after the result, so it lives only as long as the chooser.
 */
package com.brabevel.yysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brabevel.ActivityResultManager;

/**
 * 选择图片，结果交给ActivityResultManager
 */
public class ImageChooserActivity extends Activity {
    public static final int REQUEST_CODE = 100100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launches only on first creation, so recreating the activity does not open a second
        // chooser.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded with the chooser's own request code; the slot is then cleared by dispatch.
        ActivityResultManager.getInstance().dispatch(requestCode, resultCode, data);
        finish();
    }
}
