package com.prisario.richeditorlibrary.editor;

import android.content.Context;

/**
 * Sizes the editor for the device: sets the indent steps from the app's display metrics. Run at
 * start-up and again whenever the configuration changes.
 */
public class EditorConfig {
    private static volatile EditorConfig instance;

    private EditorConfig() {
    }

    public static EditorConfig getInstance() {
        if (instance == null) {
            synchronized (EditorConfig.class) {
                if (instance == null) {
                    instance = new EditorConfig();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        IndentConfig.getInstance().update(context.getResources().getDisplayMetrics());
    }
}
