/*
 * Permissions4M callback adapter for PrivacySecurityFragment. Request code 104 matches the code
 * used for the fragment's safety-center request. When that permission is granted, openSaftyCenter
 * runs, and in the intent callback the library-passed intent goes to showPhonePermissionDialog.
 * The denied and rationale callbacks do nothing, customRationale returns false, and any other
 * request code is ignored.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class PrivacySecurityFragment$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<PrivacySecurityFragment>{
   @Override
   public void granted(PrivacySecurityFragment object,int requestCode) {
      switch (requestCode) {
         case 104:
            // Once permission is granted, execute the method.
            object.openSaftyCenter();
            break;
         default:
            // Do nothing.
            break;
      }
   }

   @Override
   public void denied(PrivacySecurityFragment object,int requestCode) {}

   @Override
   public void rationale(PrivacySecurityFragment object,int requestCode) {}

   @Override
   public boolean customRationale(PrivacySecurityFragment object,int requestCode) {
      return false;
   }

   @Override
   public void intent(PrivacySecurityFragment object,int requestCode,Intent intent) {
      // Only code 104 is handled. The intent is passed on unchanged and started only if the user
      // confirms the dialog.
      switch (requestCode) {
         case 104:
            object.showPhonePermissionDialog(intent);
            break;
         default:
            break;
      }
   }

   @Override
   public void startSyncRequestPermissionsMethod(PrivacySecurityFragment object) {
      Permissions4M.requestPermission(object,"null", 0);
   }
}
