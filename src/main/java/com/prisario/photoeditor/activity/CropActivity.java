/*
 * Loads a picture into the crop view, lets the user move the crop window and optionally fix an
 * exact result size, and returns where the cropped JPEG went. initViews picks the input and output
 * from the intent and starts the load, and onSetImageUriComplete only hides the spinner or ends
 * the screen on error. The confirm button calls crop, which hands outputUri, reqWidth, reqHeight
 * and overlayMode to the view. onCropImageComplete builds the result in the same mode the screen
 * was started in, and the saving flag spans the time from crop to that result.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lb.library.AndroidUtil;
import com.prisario.crop.CropRequest;
import com.prisario.photoeditor.view.crop.CropImageView;

import java.io.File;

import app.common.ToastUtils;
import app.crop.task.CropBitmapTask;
import app.util.PathConfig;
import dialog.CropSizeDialog;
import note.reminder.notepad.notebook.R;

/**
 * Crops a picture. Started with a file path (start), it writes a new JPEG in the images folder and
 * returns CROP_PATH (the input) and CROP_OUT_PATH (the new file). Started through CropRequest, it
 * writes to the request's Uri with the request's aspect ratio and size limit, and returns that Uri.
 * The size button sets an exact result size.
 */
public class CropActivity extends ImageToolActivity implements
        CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {
    /**
     * CROP_PATH is read as the input extra in initViews and written back unchanged in the result,
     * so the caller can match the result to the picture it sent.
     */
    public static final String CROP_PATH = "CROP_PATH";
    public static final String CROP_OUT_PATH = "CROP_OUT_PATH";

    private CropImageView cropImageView;
    private View loadingView;
    private String inputPath;
    private String outputPath;
    private Uri outputUri;
    private int reqWidth;
    private int reqHeight;
    /**
     * Stays NONE in path mode unless the size dialog is used; a request with both max sizes
     * switches it to RESIZE_INSIDE, and the size dialog switches it to RESIZE_EXACT.
     */
    private CropImageView.OverlayMode overlayMode = CropImageView.OverlayMode.NONE;
    /**
     * Set by crop and cleared in onCropImageComplete, so repeated confirm taps start only one crop
     * task while one is running.
     */
    private boolean saving;

    public static void start(Activity activity, String imagePath, int requestCode) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra(CROP_PATH, imagePath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        initMenu(R.id.menu_size);
        loadingView = findViewById(R.id.loading);
        cropImageView = findViewById(R.id.crop_image_view);
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnCropImageCompleteListener(this);

        Intent intent = getIntent();
        Uri inputUri;
        inputPath = intent.getStringExtra(CROP_PATH);
        // A non-null CROP_PATH selects path mode, and the CropRequest extras are then ignored;
        // otherwise every setting comes from the request.
        if (inputPath != null) {
            inputUri = Uri.fromFile(new File(inputPath));
            // The file name is the current time in milliseconds, so each crop writes a new file in
            // the images folder and the input file is left untouched.
            outputPath = PathConfig.getImageDir() + System.currentTimeMillis() + ".jpg";
            outputUri = Uri.fromFile(new File(outputPath));
        } else {
            inputUri = intent.getParcelableExtra(CropRequest.EXTRA_INPUT_URI);
            outputUri = intent.getParcelableExtra(CropRequest.EXTRA_OUTPUT_URI);
            float x = intent.getFloatExtra(CropRequest.EXTRA_ASPECT_RATIO_X, 0);
            float y = intent.getFloatExtra(CropRequest.EXTRA_ASPECT_RATIO_Y, 0);
            if (x > 0 && y > 0) {
                // setAspectRatio takes ints, so the float ratio is scaled by 1000 and rounded: x
                // 1.5 and y 1 become 1500:1000, still a ratio of 1.5. A side below 0.0005 rounds
                // to 0, and setAspectRatio then ignores the call.
                cropImageView.setAspectRatio(Math.round(x * 1000), Math.round(y * 1000));
            }
            // Missing extras read as 0, and only when both sizes are positive is a size limit
            // applied; with one of them 0 the crop keeps its own size.
            reqWidth = intent.getIntExtra(CropRequest.EXTRA_MAX_SIZE_X, 0);
            reqHeight = intent.getIntExtra(CropRequest.EXTRA_MAX_SIZE_Y, 0);
            if (reqWidth > 0 && reqHeight > 0) {
                overlayMode = CropImageView.OverlayMode.RESIZE_INSIDE;
            }
        }
        // In request mode either Uri can be missing; the screen then ends before any load starts,
        // so the later callbacks never see a null outputUri.
        if (inputUri == null || outputUri == null) {
            ToastUtils.show(this, R.string.toast_no_image);
            AndroidUtil.end(this);
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        cropImageView.setImageUriAsync(inputUri);
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        loadingView.setVisibility(View.GONE);
        // On success only the spinner is hidden and the view already shows the picture; a failed
        // load leaves nothing to crop, so the screen ends.
        if (error != null) {
            ToastUtils.show(this, R.string.loading_image_failed);
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropBitmapTask.Result result) {
        saving = false;
        loadingView.setVisibility(View.GONE);
        // A failed crop keeps the screen open and saving was already cleared above, so the user
        // can press confirm again.
        if (result.error != null || result.uri == null) {
            ToastUtils.show(this, R.string.failed);
            return;
        }
        Intent data = new Intent();
        if (inputPath != null) {
            data.putExtra(CROP_PATH, inputPath);
            data.putExtra(CROP_OUT_PATH, outputPath);
        } else {
            data.putExtra(CropRequest.EXTRA_OUTPUT_URI, result.uri);
        }
        setResult(RESULT_OK, data);
        AndroidUtil.end(this);
    }

    /**
     * Cuts the current crop window and writes the result.
     */
    public void crop() {
        if (saving) {
            return;
        }
        saving = true;
        loadingView.setVisibility(View.VISIBLE);
        // JPEG at quality 90; in path mode without the size dialog reqWidth and reqHeight are
        // still 0, so the crop keeps its own size.
        cropImageView.saveCroppedImageAsync(outputUri, Bitmap.CompressFormat.JPEG, 90, reqWidth, reqHeight, overlayMode);
    }

    public CropImageView getCropImageView() {
        return cropImageView;
    }

    private void showSizeDialog() {
        Rect rect = cropImageView.getCropRect();
        // getCropRect is null while no picture is loaded, so the size button does nothing until
        // the load has finished.
        if (rect == null) {
            return;
        }
        CropSizeDialog dialog = new CropSizeDialog(this, cropImageView.getImageWidth(), cropImageView.getImageHeight(),
                rect.width(), rect.height(), cropImageView);
        dialog.setSizeListener(new CropSizeDialog.SizeSelectedListener() {
            @Override
            public void onSizeSelected(int width, int height) {
                // The chosen size replaces any size from the request and only takes effect at the
                // next crop call.
                reqWidth = width;
                reqHeight = height;
                overlayMode = CropImageView.OverlayMode.RESIZE_EXACT;
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_back) {
            AndroidUtil.end(this);
        } else if (id == R.id.menu_confirm) {
            crop();
        } else if (id == R.id.menu_size) {
            showSizeDialog();
        }
    }
}
