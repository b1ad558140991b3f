/*
 * Routes Permissions4M callbacks for SecurityFragment by request code; only code 104, the
 * READ_PHONE_STATE request made from the safety-center row, is handled. A grant opens the safety
 * center, while the intent callback passes the supplied intent to a dialog that can launch it.
 * Every other code, and the remaining callbacks, do nothing.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class SecurityFragment$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<SecurityFragment> {
    @Override public void startSyncRequestPermissionsMethod(SecurityFragment target) {
        Permissions4M.requestPermission(target, "null", 0);
    }

    @Override public void intent(SecurityFragment target, int requestCode, Intent intent) {
        switch (requestCode) {
            case 104:
                target.showPhonePermissionDialog(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Returning false for every code means no custom rationale is provided for any request.
     */
    @Override public boolean customRationale(SecurityFragment target, int requestCode) {
        switch (requestCode) {
            default:
                return false;
        }
    }

    @Override public void rationale(SecurityFragment target, int requestCode) {
        switch (requestCode) {
            default:
                break;
        }
    }

    @Override public void granted(SecurityFragment target, int requestCode) {
        switch (requestCode) {
            case 104:
                target.openSaftyCenter();
                break;
            default:
                break;
        }
    }

    @Override public void denied(SecurityFragment target, int requestCode) {
        switch (requestCode) {
            default:
                break;
        }
    }
}
