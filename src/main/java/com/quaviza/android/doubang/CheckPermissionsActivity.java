/*
 * Checks the coarse and fine location permissions on the first resume of each instance and
 * requests only the missing ones in a single call. If any is refused, a toast follows. needCheck
 * keeps the check to once per instance, so the resume that follows the permission dialog does not
 * ask again.
 */
package com.quaviza.android.doubang;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens that locate the device: when it comes to the front it asks for the
 * location permissions not yet granted (once per screen), and tells the user when they are
 * refused.
 */
public class CheckPermissionsActivity extends ModaBaseActivity {
    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Cleared before the request is made, so the resume after the dialog does not loop.
     */
    private boolean needCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (needCheck) {
            needCheck = false;
            List<String> missing = new ArrayList<String>();
            for (String permission : LOCATION_PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (!missing.isEmpty()) {
                ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]),
                        PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Stops at the first refusal, so at most one toast appears. An empty result array,
            // such as from an interrupted request, shows none.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "缺少定位权限，无法获取当前城市", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
    }
}
