/*
 * Routes Permissions4M callbacks for InviteContactActivity by request code. Code 101 is the code
 * the activity uses for its READ_CONTACTS request, and it goes to the matching activity handler;
 * any other code is ignored.
 */
package org.sydetix.dao.contacts.view;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class InviteContactActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<InviteContactActivity> {
  @Override
  public void granted(InviteContactActivity target, int requestCode) {
    switch (requestCode) {
      case 101:
        target.onContactsPermissionGranted();
        break;
      default:
        break;
    }
  }

  @Override
  public void denied(InviteContactActivity target, int requestCode) {
    switch (requestCode) {
      case 101:
        target.onContactsPermissionDenied();
        break;
      default:
        break;
    }
  }

  @Override
  public void rationale(InviteContactActivity target, int requestCode) {
    switch (requestCode) {
      default:
        break;
    }
  }

  @Override
  public boolean customRationale(InviteContactActivity target, int requestCode) {
    // Returns true only for 101, after the activity's own rationale dialog is shown; any other
    // code returns false and does nothing.
    switch (requestCode) {
      // Execute directly and return value
      case 101:
        target.showPermissionRationale();
        return true;
      default:
        return false;
    }
  }

  @Override
  public void intent(InviteContactActivity target, int requestCode, Intent intent) {
    switch (requestCode) {
      case 101:
        // The intent is handed on untouched, and the activity opens it only if the user confirms.
        target.retryWithIntent(intent);
        break;
      default:
        break;
    }
  }

  @Override
  public void startSyncRequestPermissionsMethod(InviteContactActivity target) {
    Permissions4M.requestPermission(target, "null", 0);
  }
}
