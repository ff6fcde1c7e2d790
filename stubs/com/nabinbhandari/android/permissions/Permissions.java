// Replacement for the nabinbhandari Android-Permissions library: checks runtime permissions and,
// when some are missing, asks the user through Android's own dialog via PermissionsActivity.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

public class Permissions {

    // Accepted for call compatibility; it holds no settings.
    public static class Options {
        public Options() {
        }
    }

    // Calls handler.onGranted() at once when all permissions are held; otherwise starts
    // PermissionsActivity, which requests them and reports to the handler.
    // The rationale and options are not used (either may be null).
    public static void check(Context context, String[] permissions, String rationale,
                             Options options, PermissionHandler handler) {
        if (Build.VERSION.SDK_INT < 23 || allGranted(context, permissions)) {
            handler.onGranted();
            return;
        }
        PermissionsActivity.handler = handler;
        Intent intent = new Intent(context, PermissionsActivity.class);
        intent.putExtra(PermissionsActivity.EXTRA_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static boolean allGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
