// Replacement for the nabinbhandari Android-Permissions library: the callback that
// Permissions.check reports to once the permissions are granted or denied.
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionHandler {

    // Called when every requested permission is granted.
    public abstract void onGranted();

    // Called with the permissions the user did not grant; does nothing by default.
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}
