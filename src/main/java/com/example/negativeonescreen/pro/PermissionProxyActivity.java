package com.example.negativeonescreen.pro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

public class PermissionProxyActivity extends Activity {

    /**
     * A result is reported to the launcher's helper once. The static reference is cleared before
     * the helper runs, so a later result finds nothing stale while a launch the helper starts
     * keeps its own. The proxy finishes in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityLauncher launcher = ActivityLauncher.instance;
        if (launcher != null) {
            ActivityLauncher.instance = null;
            if (launcher.launchHelper != null) {
                launcher.launchHelper.onActivityResult(requestCode, resultCode, data);
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // data1 holds the request type (0: start activity, 1: request permissions) and the request code
        int[] request = getIntent().getIntArrayExtra("data1");
        // Without the request data or a live launcher, there is nobody to report to, so the proxy
        // closes at once.
        if (request == null || ActivityLauncher.instance == null) {
            finish();
        } else {
            if (request[0] == 0) {
                // request[1] is the request code for either kind of request.
                startActivityForResult((Intent) getIntent().getParcelableExtra("data2"), request[1]);
            } else {
                if (request[0] == 1) {
                    ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra("data2"), request[1]);
                }
            }
        }
    }

    /**
     * Only grantResults is passed on. The request code and permission names are not forwarded.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ActivityLauncher launcher = ActivityLauncher.instance;
        if (launcher != null) {
            ActivityLauncher.instance = null;
            if (launcher.launchHelper != null) {
                launcher.launchHelper.onPermissionsResult(grantResults);
            }
        }
        finish();
    }
}
