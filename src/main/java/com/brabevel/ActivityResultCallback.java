/*
 * Receives the request code, result code and data of an activity result.
 */
package com.brabevel;

import android.content.Intent;

/**
 * Activity结果回调
 */
public interface ActivityResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
