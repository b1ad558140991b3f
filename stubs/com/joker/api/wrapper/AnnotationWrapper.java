// Stand-in for Permissions4M's com.joker.api.wrapper.AnnotationWrapper: the interface of the
// generated <Target>$$PermissionsProxy classes, which route a request's results to the target.
package com.joker.api.wrapper;

import android.content.Intent;

public class AnnotationWrapper {

    public interface PermissionsProxy<T> {
        void rationale(T target, int requestCode);

        /** The permission is refused for good; the intent opens the app's settings page. */
        void intent(T target, int requestCode, Intent intent);

        /** True when the target shows its own rationale and asks again itself. */
        boolean customRationale(T target, int requestCode);

        void granted(T target, int requestCode);

        void denied(T target, int requestCode);

        void startSyncRequestPermissionsMethod(T target);
    }
}
