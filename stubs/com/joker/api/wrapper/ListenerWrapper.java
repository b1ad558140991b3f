// Stand-in for Permissions4M's com.joker.api.wrapper.ListenerWrapper: the callbacks of a request
// made with requestListener / requestCustomRationaleListener / requestPage.
package com.joker.api.wrapper;

import android.content.Intent;

public class ListenerWrapper {

    public interface PermissionRequestListener {
        void permissionGranted(int requestCode);

        void permissionDenied(int requestCode);

        /** The permission was refused before; it is asked again after this call. */
        void permissionRationale(int requestCode);
    }

    /** Replaces the rationale step: the permission is not asked until the app requests it again. */
    public interface PermissionCustomRationaleListener {
        void permissionCustomRationale(int requestCode);
    }

    /** The permission is refused for good; the intent opens the app's settings page. */
    public interface PermissionPageListener {
        void pageIntent(int requestCode, Intent intent);
    }
}
