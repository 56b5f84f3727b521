/*
 * init takes effect once per process; later calls return at the first check, so the first
 * Application is kept. It fills EditorConfig from that application and registers a
 * ComponentCallbacks that fills it again on every configuration change. These callbacks are never
 * unregistered.
 */
package com.prisario.richeditorlibrary.editor;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

/**
 * Sets the editor library up for the process and keeps its sizes in step with configuration
 * changes (screen size, density).
 */
public class RichEditorManager {
    private static volatile RichEditorManager instance;
    private Application application;

    private RichEditorManager() {
    }

    public static RichEditorManager getInstance() {
        if (instance == null) {
            synchronized (RichEditorManager.class) {
                if (instance == null) {
                    instance = new RichEditorManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        // Ignoring a second init keeps the callbacks from being registered twice.
        if (this.application != null) {
            return;
        }
        this.application = application;
        EditorConfig.getInstance().init(application);
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // Uses the stored application, not the one from a later init call.
                EditorConfig.getInstance().init(RichEditorManager.this.application);
            }

            @Override
            public void onLowMemory() {
            }
        });
    }
}
