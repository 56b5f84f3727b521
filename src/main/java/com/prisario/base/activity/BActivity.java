package com.prisario.base.activity;

import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.common.AppCore;
import app.thread.ExecutorPools;

/**
 * Base activity. onCreate runs: the pre-create hook (true ends creation there), the status bar
 * hook, the layout from getLayoutId as rootView, initViews, then onAfterCreate. Where subclasses
 * know a hook under two names, the first name calls the second by default.
 */
public abstract class BActivity extends AppCompatActivity implements AppCore.AppCallback {

    protected View rootView;
    private int loadGeneration;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Started without going through the application's own init (no BApplication).
        if (AppCore.getInstance().getApplication() == null) {
            init(getApplication());
        }
        boolean intercepted = onPreCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        if (intercepted) {
            return;
        }
        setStatusBar(savedInstanceState);
        rootView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(rootView);
        initViews(rootView, savedInstanceState);
        onAfterCreate();
    }

    @Override
    public void init(Application application) {
        AppCore.getInstance().init(application);
    }

    /**
     * Runs before super.onCreate; true stops creation (the activity is expected to finish).
     */
    protected boolean onPreCreate(Bundle savedInstanceState) {
        return onInterceptCreate(savedInstanceState);
    }

    protected boolean onInterceptCreate(Bundle savedInstanceState) {
        return false;
    }

    protected void setStatusBar(Bundle savedInstanceState) {
        onInitView(savedInstanceState);
    }

    protected void onInitView(Bundle savedInstanceState) {
    }

    protected void initViews(View view, Bundle savedInstanceState) {
        initView(view, savedInstanceState);
    }

    protected void initView(View view, Bundle savedInstanceState) {
    }

    /**
     * The view inflated from getLayoutId.
     */
    public View getContentLayout() {
        return rootView;
    }

    protected void onAfterCreate() {
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    protected boolean isStatusBarThemed() {
        return true;
    }

    /**
     * Runs loadData on the IO executor and hands its result to onDataLoaded on the main thread.
     * Only the latest load is delivered, and nothing after the activity is destroyed.
     */
    protected void reloadData() {
        final int generation = ++loadGeneration;
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Object data = loadData(null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (generation == loadGeneration && !isDestroyed()) {
                            onDataLoaded(null, data);
                        }
                    }
                });
            }
        });
    }

    protected Object loadData(Object tag) {
        return loadLabels(tag);
    }

    protected Object loadLabels(Object tag) {
        return null;
    }

    protected void onDataLoaded(Object tag, Object data) {
        applyData(tag, data);
    }

    protected void applyData(Object tag, Object data) {
        showData(tag, data);
    }

    protected void showData(Object tag, Object data) {
    }
}
