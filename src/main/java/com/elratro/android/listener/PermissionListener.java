/*
 * Two-outcome callback: one for granted, one receiving the list of denied permissions.
 */
package com.elratro.android.listener;

import java.util.List;

/**
 * 权限监听处理
 */

public interface PermissionListener {
    void onGranted();//授予权限

    void onDenied(List<String> deniedPermission);//权限拒绝
}
