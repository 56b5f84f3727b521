/*
 * Stores crop parameters as extras on one Intent. of records the input and output Uris, the with
 * methods add aspect ratio, maximum size and status bar height, and getIntent points the intent at
 * CropActivity. Every call mutates and returns that same Intent, so extras added after getIntent
 * still land on the intent already returned.
 */
package com.prisario.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.prisario.photoeditor.activity.CropActivity;

/**
 * Builds the intent of the crop screen for a picture Uri: where to write the result, the aspect
 * ratio of the crop window and the largest result size. The screen returns the written Uri
 * (getOutput).
 */
public class CropRequest {
    public static final String EXTRA_INPUT_URI = "crop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "crop.OutputUri";
    public static final String EXTRA_ASPECT_RATIO_X = "crop.AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = "crop.AspectRatioY";
    public static final String EXTRA_MAX_SIZE_X = "crop.MaxSizeX";
    public static final String EXTRA_MAX_SIZE_Y = "crop.MaxSizeY";
    public static final String EXTRA_STATUS_BAR_HEIGHT = "crop.StatusBarHeight";

    private final Intent intent = new Intent();

    private CropRequest(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static CropRequest of(Uri source, Uri destination) {
        return new CropRequest(source, destination);
    }

    public CropRequest withAspectRatio(float x, float y) {
        // Ratios are stored as floats; withAspectRatio(16, 9), for example, stores 16f and 9f.
        intent.putExtra(EXTRA_ASPECT_RATIO_X, x);
        intent.putExtra(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public CropRequest withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_SIZE_X, width);
        intent.putExtra(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public CropRequest withOptions(Options options) {
        // A null options throws NullPointerException. An Options whose height was never set sends
        // 0.
        intent.putExtra(EXTRA_STATUS_BAR_HEIGHT, options.statusBarHeight);
        return this;
    }

    public Intent getIntent(Activity activity) {
        intent.setClass(activity, CropActivity.class);
        return intent;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(getIntent(activity), requestCode);
    }

    public static Uri getOutput(Intent result) {
        // A null result Intent gives null, as does one without the output extra.
        return result == null ? null : result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static class Options {
        private int statusBarHeight;

        public void setStatusBarHeight(int statusBarHeight) {
            this.statusBarHeight = statusBarHeight;
        }
    }
}
