/*
 * Records, once init has run, which package installed the game, and reports the host as available
 * only when that name is non-empty.
 */
package com.meta.android.mpg.cm.impl;

import android.app.Application;
import android.text.TextUtils;

// the host app that plays the ads: the package that installed the game
final class HostInfo {

    private static String packageName;

    static void init(Application application){
        // Android gives null when no installer is recorded, as for a sideloaded app, so
        // isAvailable then stays false, as it does before init.
        packageName = application.getPackageManager().getInstallerPackageName(application.getPackageName());
    }

    static String getPackageName(){
        return packageName;
    }

    static boolean isAvailable(){
        return !TextUtils.isEmpty(packageName);
    }

    private HostInfo(){}
}
