/*
 * Sends Permissions4M results for request code 101, the READ_CONTACTS code that
 * checkContactPermission uses, to ContactsMatchFragment. A grant calls permissionGranted, which
 * imports contacts; a denial calls permissionDenied, which shows the go-to-settings layout; and a
 * settings intent goes to nonRationale. Every other code is ignored, and customRationale returns
 * false for all codes.
 */
package org.sydetix.base.fragment;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class ContactsMatchFragment$$PermissionsProxy
    implements AnnotationWrapper.PermissionsProxy<ContactsMatchFragment> {

    @Override
    public void granted(ContactsMatchFragment object, int which_way) {
        switch (which_way) {
            case 101:
                object.permissionGranted();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(ContactsMatchFragment object, int which_way) {
        switch (which_way) {
            // Unlike the ContactsFragment proxy, this one handles denial, so denying on this
            // screen replaces the list area with the permission layout.
            case 101:
                object.permissionDenied();
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(ContactsMatchFragment object, int which_way) {
        switch (which_way) {
            default:
                break;
        }
    }

    @Override
    public boolean customRationale(ContactsMatchFragment object, int which_way) {
        switch (which_way) {
            default:
                return false;
        }
    }

    @Override
    public void intent(final ContactsMatchFragment object, int which_way, Intent intent) {
        switch (which_way) {
            case 101:
                object.nonRationale(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void startSyncRequestPermissionsMethod(final ContactsMatchFragment object) {
        Permissions4M.requestPermission(object, "null", 0);
    }
}
