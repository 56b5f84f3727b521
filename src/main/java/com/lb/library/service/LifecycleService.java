/*
 * Drives a LifecycleRegistry from the service callbacks, so lifecycle-aware observers can be bound
 * to the service.
 */
package com.lb.library.service;

import android.app.Service;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * Service that is a LifecycleOwner: created in onCreate, started by each start command, destroyed
 * in onDestroy.
 */
public abstract class LifecycleService extends Service implements LifecycleOwner {
    private final LifecycleRegistry registry = new LifecycleRegistry(this);

    @Override
    public void onCreate() {
        super.onCreate();
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // ON_START is sent on every start command. A repeat while the registry is already started
        // leaves the state unchanged.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // ON_DESTROY is dispatched before super.onDestroy, so observers tear down before the
        // service's own destruction runs.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
