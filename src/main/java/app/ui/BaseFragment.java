/*
 * Base fragment that inflates a layout, tracks orientation and whether its view exists, and runs
 * background work. refresh or runInBackground sends a BackgroundTask to the IO executor. That task
 * calls doInBackground off the UI thread and then onDataLoaded on it, and skips both once the view
 * is destroyed. Subclasses supply getLayoutId and initViews and may override the hooks.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prisario.base.activity.BActivity;

import util.ScreenUtils;

import lifecycle.LifecycleCallback;

import app.thread.ExecutorPools;

public abstract class BaseFragment<T extends BActivity> extends Fragment {

    protected View rootView;
    protected boolean landscape;
    protected boolean resumed;
    protected T activity;
    /**
     * Starts true so background results are discarded until onCreateView has built the view.
     */
    private boolean viewDestroyed = true;

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState);

    @Override
    public Context getContext() {
        // Returns the typed activity, so this is null until onAttach or the onCreate fallback has
        // set it.
        return activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Activity activity) {
        this.activity = (T) activity;
        super.onAttach(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandscape = ScreenUtils.isLandscape(newConfig);
        // The hook fires only on an actual flip, compared with the value saved in onCreateView.
        if (landscape != isLandscape) {
            landscape = isLandscape;
            onLandscapeChanged(isLandscape);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = (T) getActivity();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            activity = (T) getActivity();
        }
        landscape = ScreenUtils.isLandscape(activity.getResources().getConfiguration());
        rootView = createRootView(inflater);
        viewDestroyed = false;
        initViews(rootView, inflater, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Set before the superclass call so any task or callback that finishes afterwards sees the
        // view as gone.
        viewDestroyed = true;
        if (lifecycleCallback != null) {
            lifecycleCallback.onViewDestroyed();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (lifecycleCallback != null) {
            lifecycleCallback.onResume();
        }
    }

    protected View createRootView(LayoutInflater inflater) {
        // Inflated with no parent, so the root view's own layout params from XML are not applied.
        return inflater.inflate(getLayoutId(), null);
    }

    protected void onLandscapeChanged(boolean landscape) {
    }

    protected void refresh() {
        runInBackground(null);
    }

    protected void runInBackground(final Object param) {
        ExecutorPools.getIoExecutor().execute(new BackgroundTask(this, param));
    }

    protected Object doInBackground(Object param) {
        return null;
    }

    protected void onDataLoaded(Object param, Object data) {
    }

    public boolean isViewDestroyed() {
        return viewDestroyed;
    }

    public void goBack() {
        activity.onBackPressed();
    }

    private LifecycleCallback lifecycleCallback;

}
