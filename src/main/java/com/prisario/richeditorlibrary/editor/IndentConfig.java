package com.prisario.richeditorlibrary.editor;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Indent sizes of the editor, in pixels: each level moves a paragraph one step, and no paragraph
 * is moved by more than half the shorter screen side. Filled from the display by EditorConfig.
 */
public class IndentConfig {
    private static final int STEP_DP = 24;
    private static volatile IndentConfig instance;
    private int indentStep;
    private int maxIndentWidth;

    private IndentConfig() {
        update(Resources.getSystem().getDisplayMetrics());
    }

    public static IndentConfig getInstance() {
        if (instance == null) {
            synchronized (IndentConfig.class) {
                if (instance == null) {
                    instance = new IndentConfig();
                }
            }
        }
        return instance;
    }

    public void update(DisplayMetrics metrics) {
        indentStep = Math.max(1, Math.round(STEP_DP * metrics.density));
        maxIndentWidth = Math.min(metrics.widthPixels, metrics.heightPixels) / 2;
    }

    public int getIndentStep() {
        return indentStep;
    }

    public int getMaxIndentWidth() {
        return maxIndentWidth;
    }

    public int getMaxIndentCount() {
        return maxIndentWidth / indentStep;
    }
}
