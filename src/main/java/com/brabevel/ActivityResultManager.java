/*
 * Holds one pending result callback. A new register replaces the previous callback. dispatch
 * clears the slot before it calls the callback, so each callback runs at most once.
 */
package com.brabevel;

import android.content.Intent;

/**
 * 转发Activity结果，回调一次后清除
 */
public class ActivityResultManager {
    public static final ActivityResultManager instance = new ActivityResultManager();

    public ActivityResultCallback callback;

    public static ActivityResultManager getInstance() {
        return instance;
    }

    public void register(ActivityResultCallback callback) {
        this.callback = callback;
    }

    public void dispatch(int requestCode, int resultCode, Intent data) {
        ActivityResultCallback current = callback;
        // Cleared first, so the callback can register a new one without it being wiped out
        // afterwards.
        callback = null;
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }
}
