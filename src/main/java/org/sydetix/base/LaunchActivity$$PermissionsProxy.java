/*
 * Routes Permissions4M callbacks to LaunchActivity for request code 103 only. A grant, a denial or
 * a settings intent each calls the matching activity method, and any other code is ignored.
 */
package org.sydetix.base;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

/**
 * The code 103 handled in every switch must equal LaunchActivity.PERMISSION_REQUEST_CODE, or the
 * activity never hears about its own request.
 */
public class LaunchActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<LaunchActivity> {

    @Override
    public void granted(LaunchActivity object, int requestCode) {
        switch (requestCode) {
            case 103:
                object.onPermissionGranted();
                break;
            default: break;
        }
    }

    @Override
    public void denied(LaunchActivity object, int requestCode) {
        switch (requestCode) {
            case 103:
                object.onPermissionDenied();
                break;
            default: break;
        }
    }

    @Override
    public void rationale(LaunchActivity object, int requestCode) {
    }

    @Override
    public boolean customRationale(LaunchActivity object, int requestCode) {
        // Starts as handled. Only codes other than 103 turn it false, so true is reported only
        // after the activity has shown its own rationale dialog.
        boolean handle = true;
        switch (requestCode) {
            case 103:
                object.showPermissionRationale();
                break;
            default:
                handle = false;
                break;
        }
        return handle;
    }

    @Override
    public void intent(LaunchActivity object, int requestCode, Intent intent) {
        switch (requestCode) {
            case 103:
                object.onPermissionIntent(intent);
                break;
            default: break;
        }
    }

    @Override
    public void startSyncRequestPermissionsMethod(LaunchActivity object) {
        Permissions4M.requestPermission(object, "null", 0);
    }
}
