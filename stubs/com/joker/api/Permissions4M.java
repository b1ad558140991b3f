// Stand-in for Permissions4M (com.joker.api.Permissions4M): asks Android for runtime permissions,
// one at a time in the given order, and reports each result under its request code to the request's
// listeners or, without a request listener, to the target's generated <Target>$$PermissionsProxy.
// The host forwards onRequestPermissionsResult to onRequestPermissionsResult below.
package com.joker.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.joker.api.wrapper.AnnotationWrapper;
import com.joker.api.wrapper.ListenerWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Permissions4M {
    /** Requests waiting for the system's answer. */
    private static final List<Permissions4M> waiting = new ArrayList<>();

    private final Object target;
    private final Activity activity;
    private final Fragment fragment;
    private String[] permissions = new String[0];
    private int[] requestCodes = new int[0];
    private boolean underM;
    private boolean onRationale;
    private ListenerWrapper.PermissionRequestListener requestListener;
    private ListenerWrapper.PermissionCustomRationaleListener customRationaleListener;
    private ListenerWrapper.PermissionPageListener pageListener;
    private AnnotationWrapper.PermissionsProxy<Object> proxy;
    private int index;

    private Permissions4M(Object target, Activity activity, Fragment fragment) {
        this.target = target;
        this.activity = activity;
        this.fragment = fragment;
    }

    public static Permissions4M get(Activity activity) {
        return new Permissions4M(activity, activity, null);
    }

    public static Permissions4M get(Fragment fragment) {
        return new Permissions4M(fragment, null, fragment);
    }

    public Permissions4M requestPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** One code per permission, in the same order. */
    public Permissions4M requestCodes(int... requestCodes) {
        this.requestCodes = requestCodes;
        return this;
    }

    /** Below Android M permissions are granted at install; with true they are checked there too. */
    public Permissions4M requestUnderM(boolean underM) {
        this.underM = underM;
        return this;
    }

    /** Asks straight away, without the rationale step. */
    public Permissions4M requestOnRationale() {
        this.onRationale = true;
        return this;
    }

    /** Every page type opens the app's own settings page: the stand-in knows no vendor permission manager. */
    public Permissions4M requestPageType(int pageType) {
        return this;
    }

    public Permissions4M requestListener(ListenerWrapper.PermissionRequestListener listener) {
        this.requestListener = listener;
        return this;
    }

    public Permissions4M requestCustomRationaleListener(ListenerWrapper.PermissionCustomRationaleListener listener) {
        this.customRationaleListener = listener;
        return this;
    }

    public Permissions4M requestPage(ListenerWrapper.PermissionPageListener listener) {
        this.pageListener = listener;
        return this;
    }

    public void request() {
        if (requestListener == null) {
            proxy = findProxy(target);
        }
        index = 0;
        next();
    }

    public static void requestPermission(Object target, String permission, int requestCode) {
        Permissions4M request = target instanceof Fragment ? get((Fragment) target) : get((Activity) target);
        request.requestPermissions(permission).requestCodes(requestCode).request();
    }

    public static void onRequestPermissionsResult(Object target, int requestCode, int[] grantResults) {
        Permissions4M request = null;
        synchronized (waiting) {
            for (Iterator<Permissions4M> it = waiting.iterator(); it.hasNext(); ) {
                Permissions4M candidate = it.next();
                if (candidate.target == target && candidate.requestCodes[candidate.index] == requestCode) {
                    it.remove();
                    request = candidate;
                    break;
                }
            }
        }
        if (request != null) {
            request.onResult(grantResults);
        }
    }

    private void next() {
        while (index < permissions.length) {
            String permission = permissions[index];
            int code = requestCodes[index];
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !underM
                    || ContextCompat.checkSelfPermission(host(), permission) == PackageManager.PERMISSION_GRANTED) {
                index++;
                granted(code);
                continue;
            }
            if (!onRationale && shouldShowRationale(permission)) {
                if (customRationale(code)) {
                    index++;
                    continue;
                }
                rationale(code);
            }
            synchronized (waiting) {
                for (Iterator<Permissions4M> it = waiting.iterator(); it.hasNext(); ) {
                    Permissions4M old = it.next();
                    if (old.target == target && old.requestCodes[old.index] == code) {
                        it.remove();
                    }
                }
                waiting.add(this);
            }
            if (fragment != null) {
                fragment.requestPermissions(new String[]{permission}, code);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
            }
            return;
        }
    }

    private void onResult(int[] grantResults) {
        String permission = permissions[index];
        int code = requestCodes[index];
        index++;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            granted(code);
        } else {
            denied(code);
            // Refused with "don't ask again" (or by policy): only the settings page can grant it now.
            if (!shouldShowRationale(permission)) {
                page(code);
            }
        }
        next();
    }

    private Activity host() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    private boolean shouldShowRationale(String permission) {
        return fragment != null ? fragment.shouldShowRequestPermissionRationale(permission)
                : ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    private void granted(int code) {
        if (requestListener != null) {
            requestListener.permissionGranted(code);
        } else if (proxy != null) {
            proxy.granted(target, code);
        }
    }

    private void denied(int code) {
        if (requestListener != null) {
            requestListener.permissionDenied(code);
        } else if (proxy != null) {
            proxy.denied(target, code);
        }
    }

    private void rationale(int code) {
        if (requestListener != null) {
            requestListener.permissionRationale(code);
        } else if (proxy != null) {
            proxy.rationale(target, code);
        }
    }

    /** True when the rationale is left to the app, which asks again itself. */
    private boolean customRationale(int code) {
        if (customRationaleListener != null) {
            customRationaleListener.permissionCustomRationale(code);
            return true;
        }
        return requestListener == null && proxy != null && proxy.customRationale(target, code);
    }

    private void page(int code) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", host().getPackageName(), null));
        if (pageListener != null) {
            pageListener.pageIntent(code, intent);
        } else if (requestListener == null && proxy != null) {
            proxy.intent(target, code, intent);
        }
    }

    @SuppressWarnings("unchecked")
    private static AnnotationWrapper.PermissionsProxy<Object> findProxy(Object target) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                return (AnnotationWrapper.PermissionsProxy<Object>) Class.forName(type.getName() + "$$PermissionsProxy").newInstance();
            } catch (ReflectiveOperationException e) {
                // no proxy generated for this class: try its superclass
            }
        }
        return null;
    }
}
