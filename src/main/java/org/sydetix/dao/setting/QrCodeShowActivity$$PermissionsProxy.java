/*
 * Routes Permissions4M callbacks for request code 100 into QrCodeShowActivity. A custom rationale
 * opens the activity's camera-permission dialog, the intent callback passes on the settings
 * intent, and a grant starts scanning. Every other code falls into empty default branches, and
 * rationale and denied do nothing.
 */
package org.sydetix.dao.setting;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class QrCodeShowActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<QrCodeShowActivity> {

  @Override
  public void rationale(QrCodeShowActivity target, int request) {

  }

  @Override
  public void intent(QrCodeShowActivity target, int request, Intent intent) {
    switch (request) {
      case 100:
        target.isShowCameraRationale(intent);
        break;
      default:break;
    }
  }

  @Override
  public boolean customRationale(QrCodeShowActivity target, int request) {
    // Returns true only for code 100, after the activity has shown its own confirm dialog; any
    // other code returns false.
    switch (request) {
      case 100:
        target.requestCameraPermission();
        return true;
      default:break;
    }
    return false;
  }

  @Override
  public void granted(QrCodeShowActivity target, int request) {
    switch (request) {
      case 100:
        target.startScanCode();
        break;
      default:break;
    }
  }

  @Override
  public void denied(QrCodeShowActivity target, int request) {

  }

  @Override
  public void startSyncRequestPermissionsMethod(QrCodeShowActivity target) {
    Permissions4M.requestPermission(target, "null", 0);
  }
}
