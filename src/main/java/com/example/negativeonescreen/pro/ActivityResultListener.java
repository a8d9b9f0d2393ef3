package com.example.negativeonescreen.pro;

import android.content.Intent;

/**
 * Waits for the result that PermissionProxyActivity receives for a launch made through
 * ActivityLauncher: an activity result or the answer to a permission request.
 */
public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * The grant results of a request made through ActivityLauncher.launchPaths.
     */
    void onPermissionsResult(int[] grantResults);
}
