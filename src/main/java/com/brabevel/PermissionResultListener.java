/*
 * Receives the outcome of a permission request, with one method for granted and one for denied.
 */
package com.brabevel;

/**
 * 权限申请结果
 */
public interface PermissionResultListener {
    void onGranted();

    void onDenied();
}
