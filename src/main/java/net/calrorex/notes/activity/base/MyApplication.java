/*
 * Application class that runs AppInitializer after the base init, installs AppBootstrap once the
 * base context is attached, and on a configuration change notifies ConfigurationDispatcher and
 * AppVisibility and releases every ActivityCache entry before the base class handles the change.
 */
package net.calrorex.notes.activity.base;

import lifecycle.AppVisibility;

import app.emoji.AppInitializer;
import config.ConfigurationDispatcher;

import bootstrap.AppBootstrap;

import cache.ActivityCache;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.prisario.base.activity.BApplication;

public class MyApplication extends BApplication {
    @Override
    public void init(Application application) {
        super.init(application);
        new AppInitializer().init(application);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed after super so the application's base context is already attached.
        AppBootstrap.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ConfigurationDispatcher.getInstance().onConfigurationChanged(newConfig);
        AppVisibility.onAppConfigurationChanged(this, newConfig);
        ActivityCache.releaseAll();
        super.onConfigurationChanged(newConfig);
    }
}
