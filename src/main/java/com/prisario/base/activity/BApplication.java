package com.prisario.base.activity;

import android.app.Application;

import app.common.AppCore;

/**
 * Base application: onCreate hands the application to init, where subclasses add their own start
 * work after calling super.
 */
public abstract class BApplication extends Application implements AppCore.AppCallback {

    @Override
    public void onCreate() {
        super.onCreate();
        init(this);
    }

    @Override
    public void init(Application application) {
        AppCore.getInstance().init(application);
    }
}
