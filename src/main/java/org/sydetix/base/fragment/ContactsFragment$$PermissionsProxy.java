/*
 * Sends Permissions4M callbacks to ContactsFragment according to the request code. Only code 101,
 * the READ_CONTACTS code that layoutMatchClick requests, is acted on: a grant calls
 * permissionGranted, and a settings intent goes to nonRationale. Denial and rationale do nothing
 * for any code, and customRationale returns false for every code.
 */
package org.sydetix.base.fragment;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class ContactsFragment$$PermissionsProxy
    implements AnnotationWrapper.PermissionsProxy<ContactsFragment> {

    @Override
    public void granted(ContactsFragment object, int which_way) {
        switch (which_way) {
            case 101:
                object.permissionGranted();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(ContactsFragment object, int which_way) {
        switch (which_way) {
            default:
                break;
        }
    }

    @Override
    public void rationale(ContactsFragment object, int which_way) {
        switch (which_way) {
            default:
                break;
        }
    }

    @Override
    public boolean customRationale(ContactsFragment object, int which_way) {
        switch (which_way) {
            default:
                return false;
        }
    }

    @Override
    public void intent(final ContactsFragment object, int which_way, Intent intent) {
        switch (which_way) {
            case 101:
                object.nonRationale(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void startSyncRequestPermissionsMethod(final ContactsFragment object) {
        Permissions4M.requestPermission(object, "null", 0);
    }
}
