package org.sydetix.dao.common;

import android.content.Intent;

import org.sydetix.base.core.SGApplication;

/**
 * Opens a screen of this app by its class name. A name that starts with "." is relative to the
 * app's package ("org.sydetix"). The name is kept as the action and also names the component, so the
 * intent is explicit and needs no intent-filter.
 */
public class AppIntent extends Intent {
    private static final String APP_PACKAGE = "org.sydetix";

    public AppIntent() {
        super();
    }

    public AppIntent(String className) {
        super();
        setAction(className);
    }

    @Override
    public Intent setAction(String className) {
        if (className == null) {
            return super.setAction(null);
        }
        String fullName = className.startsWith(".") ? APP_PACKAGE + className : className;
        super.setAction(fullName);
        String packageName = SGApplication.appContext != null ? SGApplication.appContext.getPackageName() : APP_PACKAGE;
        setClassName(packageName, fullName);
        return this;
    }
}
