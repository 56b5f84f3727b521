/*
 * Crops a picked picture, previews it blurred and faded, and saves that preview as the result. A
 * first launch starts the crop at once; the picture from the launch uri is loaded meanwhile, and a
 * successful crop replaces sourceUri and loads it again. Each load, and each release of the blur
 * bar, blurs sourceBitmap on the IO executor, with a generation counter so only the latest blur
 * reaches the ImageView, while the fade bar sets the view's alpha directly. Confirm saves the
 * shown view at that alpha and returns its path together with the note id the screen was opened
 * for.
 */
package net.calrorex.notes.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.lb.library.AndroidUtil;
import com.prisario.crop.CropRequest;
import com.prisario.photoeditor.activity.ImageToolActivity;

import app.common.ToastUtils;
import app.helper.ImageHelper;
import app.thread.ExecutorPools;
import note.reminder.notepad.notebook.R;

/**
 * Turns a picked picture into a note cover: it is first cropped to the screen's shape, then it
 * can be blurred and faded. The result (EXTRA_DATA) is the path of the PNG written.
 */
public class ImageEditActivity extends ImageToolActivity implements SeekBar.OnSeekBarChangeListener {
    public static final String EXTRA_DATA = "EXTRA_DATA";
    /**
     * Passed in by open() and copied unchanged into the result, as 0 if absent.
     */
    public static final String EXTRA_NOTE_ID = "EXTRA_NOTE_ID";
    private static final String EXTRA_URI = "EXTRA_URI";
    private static final int REQUEST_CROP = 1;

    private ImageView imageView;
    private SeekBar blurSeekBar;
    private SeekBar alphaSeekBar;
    private Uri sourceUri;
    private Bitmap sourceBitmap;
    /**
     * Raised by each blur request; a finished blur is shown only if its value is still the current
     * one.
     */
    private int blurGeneration;
    /**
     * Blocks a second confirm while a save is still running.
     */
    private boolean saving;

    public static void open(Activity activity, Fragment fragment, long noteId, Uri uri, int requestCode) {
        Intent intent = new Intent(activity, ImageEditActivity.class);
        intent.putExtra(EXTRA_NOTE_ID, noteId);
        intent.putExtra(EXTRA_URI, uri);
        // Started through the fragment when one is given, so the result goes to that fragment's
        // onActivityResult.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_edit;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        initMenu(R.id.menu_crop);
        imageView = findViewById(R.id.image);
        blurSeekBar = findViewById(R.id.blur_seekbar);
        alphaSeekBar = findViewById(R.id.alpha_seekbar);
        // Blur radius runs 0 to 24 and starts at 0; alpha runs 0 to 255 and starts at 255, fully
        // opaque.
        blurSeekBar.setMax(24);
        alphaSeekBar.setMax(255);
        alphaSeekBar.setProgress(255);
        blurSeekBar.setOnSeekBarChangeListener(this);
        alphaSeekBar.setOnSeekBarChangeListener(this);

        // After recreation the uri comes from the saved state, which holds the crop output if a
        // crop had already finished.
        sourceUri = savedInstanceState != null ? savedInstanceState.getParcelable(EXTRA_URI)
                : getIntent().getParcelableExtra(EXTRA_URI);
        if (sourceUri == null) {
            ToastUtils.show(this, R.string.toast_no_image);
            AndroidUtil.end(this);
            return;
        }
        // The crop is launched only on first creation, so recreation does not open it a second
        // time.
        if (savedInstanceState == null) {
            ImageHelper.cropImage(this, sourceUri, REQUEST_CROP);
        }
        // The current uri is loaded right away, so a picture is on screen while the crop is open
        // or if it is cancelled.
        loadSource();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_URI, sourceUri);
    }

    private void loadSource() {
        ImageHelper.loadBitmap(this, sourceUri, bitmap -> {
            // The load can finish after the activity is gone; nothing is touched then.
            if (isDestroyed()) {
                return;
            }
            if (bitmap == null) {
                ToastUtils.show(this, R.string.loading_image_failed);
                return;
            }
            sourceBitmap = bitmap;
            applyBlur();
        });
    }

    /**
     * Blurs the picture by the bar's radius off the main thread; only the latest result is shown.
     */
    private void applyBlur() {
        if (sourceBitmap == null) {
            return;
        }
        // The bitmap and radius are read now, so the worker blurs exactly this request's values
        // even if the bar moves again.
        final Bitmap source = sourceBitmap;
        final int radius = blurSeekBar.getProgress();
        // Releasing the bar at radius 5 and then 12 gives generations 1 and 2; if the radius-5
        // blur finishes last, 1 ≠ 2 and it is dropped.
        final int generation = ++blurGeneration;
        ExecutorPools.getIoExecutor().execute(() -> {
            Bitmap blurred = ImageHelper.blurBitmap(this, source, radius);
            runOnUiThread(() -> {
                if (generation == blurGeneration && !isDestroyed() && blurred != null) {
                    imageView.setImageBitmap(blurred);
                }
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CROP && resultCode == RESULT_OK) {
            Uri output = CropRequest.getOutput(data);
            // A cancelled crop, or one without an output uri, keeps the picture already shown.
            if (output != null) {
                sourceUri = output;
                loadSource();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_back) {
            AndroidUtil.end(this);
        } else if (id == R.id.menu_crop) {
            ImageHelper.cropImage(this, sourceUri, REQUEST_CROP);
        } else if (id == R.id.menu_confirm) {
            // Nothing can be saved before a picture has been shown.
            if (saving || imageView.getDrawable() == null) {
                return;
            }
            saving = true;
            ImageHelper.saveBlurredViewAsync(imageView, alphaSeekBar.getProgress(), path -> {
                // Cleared before the null check, so a failed save can be tried again.
                saving = false;
                if (path == null) {
                    ToastUtils.show(this, R.string.failed);
                    return;
                }
                Intent result = new Intent();
                result.putExtra(EXTRA_DATA, path);
                result.putExtra(EXTRA_NOTE_ID, getIntent().getLongExtra(EXTRA_NOTE_ID, 0));
                setResult(RESULT_OK, result);
                AndroidUtil.end(this);
            });
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == alphaSeekBar) {
            // Alpha changes at once on every step, while blur waits for the release in
            // onStopTrackingTouch, so one drag costs only one blur.
            imageView.setImageAlpha(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == blurSeekBar) {
            applyBlur();
        }
    }
}
