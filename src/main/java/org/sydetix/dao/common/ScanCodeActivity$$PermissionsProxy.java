/*
 * Routes the permission library's callbacks for the scan activity to its methods by request code,
 * and only code 100, the camera request made in onResume, is acted on. A grant starts camera
 * setup, a custom rationale shows the activity's own dialog, and an intent callback is shown
 * behind a confirm dialog. Denied, plain rationale and other codes do nothing.
 */
package org.sydetix.dao.common;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class ScanCodeActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<ScanCodeActivity> {

    @Override
    public void granted(final ScanCodeActivity object, int requestCode) {
        switch (requestCode) {
            case 100:
                object.onCameraPermissionGranted();
                break;
        }
    }

    @Override
    public void denied(final ScanCodeActivity object, int requestCode) {
    }

    @Override
    public void rationale(final ScanCodeActivity object, int requestCode) {
    }

    /**
     * Returns true only for code 100, after the activity has shown its own rationale dialog; any
     * other code returns false.
     */
    @Override
    public boolean customRationale(final ScanCodeActivity object, int requestCode) {
        switch (requestCode) {
            case 100:
                object.showCameraPermissionRationale();
                return true;
        }
        return false;
    }

    @Override
    public void intent(final ScanCodeActivity object, int requestCode, Intent intent) {
        switch (requestCode) {
            case 100:
                object.startIntentWithPermission(intent);
                break;
        }
    }


    @Override
    public void startSyncRequestPermissionsMethod(final ScanCodeActivity object) {
        Permissions4M.requestPermission(object, "null", 0);
    }

}
