// Replacement for the nabinbhandari Android-Permissions library: an invisible activity that
// shows Android's permission request and passes the answer to the waiting PermissionHandler.
// Must be declared in the manifest with a translucent / no-display theme.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

public class PermissionsActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 6739;

    // The handler of the latest Permissions.check call that needed to ask.
    static PermissionHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // After a recreation the request is still pending; do not ask twice.
        if (savedInstanceState == null) {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty result means the request was interrupted; treat everything as denied.
        if (permissions.length == 0) {
            String[] asked = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            if (asked != null) {
                for (String permission : asked) {
                    denied.add(permission);
                }
            }
        }
        PermissionHandler h = handler;
        handler = null;
        if (h != null) {
            if (denied.isEmpty()) {
                h.onGranted();
            } else {
                h.onDenied(this, denied);
            }
        }
        finish();
    }
}
