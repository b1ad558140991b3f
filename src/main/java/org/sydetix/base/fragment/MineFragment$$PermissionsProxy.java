/*
 * Maps Permissions4M callbacks for MineFragment onto its methods by request code, and only code
 * 100, the camera request, has any effect. A grant opens the scanner, a custom rationale shows the
 * rationale dialog, and the intent callback shows the settings dialog. Denied and plain rationale
 * callbacks do nothing.
 */
package org.sydetix.base.fragment;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class MineFragment$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<MineFragment> {

    @Override
    public void granted(MineFragment object, int requestCode) {
        switch (requestCode) {
            case 100:
                object.openScanCode();
                break;
        }
    }

    @Override
    public void denied(MineFragment object, int requestCode) {

    }

    @Override
    public void rationale(MineFragment object, int requestCode) {

    }

    @Override
    public boolean customRationale(MineFragment object, int requestCode) {
        boolean isProcess = true;
        switch (requestCode) {
            case 100:
                object.showCameraPermissionRationale();
                break;
            default:
                // Codes other than 100 return false, meaning no custom rationale was shown for
                // them.
                isProcess = false;
                break;
        }
        return isProcess;
    }

    @Override
    public void intent(MineFragment object, int requestCode, Intent intent) {
        switch (requestCode) {
            case 100:
                object.showCameraPermissionDialog(intent);
                break;
        }
    }

    @Override
    public void startSyncRequestPermissionsMethod(MineFragment object) {
        Permissions4M.requestPermission(object, "null", 0);
    }


}
