/*
 * Application subclass that publishes itself through a static field as soon as onCreate runs.
 */
package org.cocos2dx;

import android.app.Application;

public class MyApplication extends Application {

    public static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }
}
