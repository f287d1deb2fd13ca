package com.gun0912.tedpermission;

import java.util.List;

/**
 * Stand-in for TedPermission's listener (no registry serves the TedPermission.with(Context) form):
 * onPermissionGranted() when every asked permission is granted, onPermissionDenied(denied)
 * otherwise.
 */
public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
