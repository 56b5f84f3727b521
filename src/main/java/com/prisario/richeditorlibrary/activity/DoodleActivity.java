/*
 * Runs a drawing screen where the user paints over an optional background and an inserted image,
 * then saves the result back to the caller. State lives in a DoodleModel, which is either rebuilt
 * from the launch intent or taken back from CacheStore after recreation, and in two ImageEntity
 * objects: the source as it arrived and the copy being edited. Drawing goes through a
 * DoodlePainter, which reports undo, redo and change state back through updateHistoryState.
 * Inserted images pass through a sticker mode first, and are flattened into the doodle image on
 * confirm. Saving, export and sharing write the doodle layout on the IO executor and return to the
 * UI thread for results.
 */
package com.prisario.richeditorlibrary.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.util.Consumer;
import androidx.core.widget.ImageViewCompat;

import brush.BrushType;
import paint.DoodlePainter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.richeditorlibrary.doodle.DoodleView;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;
import com.prisario.richeditorlibrary.entity.DoodleBg;
import com.prisario.richeditorlibrary.entity.Media;
import com.prisario.richeditorlibrary.view.BrushSupplierLayout;
import com.prisario.richeditorlibrary.view.sticker.StickerView;
import com.lb.library.AndroidUtil;

import app.doodle.popup.BrushSizePopup;
import app.doodle.popup.ColorPickerPopup;
import app.doodle.popup.DoodleMenuPopup;
import app.dialog.DoodleBgDialog;
import app.emoji.DoodleBgCatalog;
import app.media.ImageCopier;
import app.media.ImageUriCopier;
import app.media.UriUtils;
import app.thread.ExecutorPools;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.PathConfig;
import app.util.BitmapUtils;
import app.util.ShareImageHelper;
import app.util.ShareUtils;
import app.util.StickerExporter;

import java.io.OutputStream;

import app.util.ClickThrottle;
import util.CacheStore;
import common.DateFormatUtil;
import util.DrawableUtils;
import app.common.FileUtils;
import util.Logger2;
import common.StatusBarUtil;
import app.common.StringUtils;
import app.common.ToastUtils;
import app.util.ViewUtils;

import dialog.Dialog2;
import dialog.DialogUtils;
import download.DownloadListener;
import loader.DoodleBgLoader;
import media.MediaScanIndex;
import model.DoodleModel;
import sticker.BitmapSticker;
import ui.dialog.ThemedItemList;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;

import note.reminder.notepad.notebook.R;

import ui.dialog2.NoteDialogs;

public class DoodleActivity extends BaseActivity implements View.OnClickListener, DoodlePainter.HistoryListener, BrushSupplierLayout.PaintStyleListener, ThemedItemList.OnItemClickListener {
    private FrameLayout doodleLayout;
    private ImageView doodleBgView;// 用来显示背景
    private ImageView doodleImageView;// 用来显示剪切好的图片
    private StickerView stickerView;
    private DoodleView doodleView;
    private ImageView undoButton, redoButton, saveButton, menuMoreButton;
    private View normalTitleLayout, stickerTitleLayout;
    private BrushSupplierLayout brushSupplierLayout;
    private View overlay;

    /**
     * Chooses how the screen ends: when set, finishWithResult goes back to NoteEditActivity rather
     * than returning an activity result.
     */
    private Label label;
    private DoodleModel model;
    private DoodlePainter painter;
    /**
     * Entity as it arrived. saveChanges and updateHistoryState compare its background and doodle
     * image paths with doodleEntity to detect edits.
     */
    private ImageEntity sourceEntity;
    /**
     * Edited copy that receives new background names, image paths, pen path and timestamp; it is
     * sent back as "doodle_data".
     */
    private ImageEntity doodleEntity;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        StatusBarUtil.setLightStatusBar(DoodleActivity.this, true);
        overlay = view.findViewById(R.id.overlay);
        normalTitleLayout = view.findViewById(R.id.layout_title_normal);
        stickerTitleLayout = view.findViewById(R.id.layout_title_sticker);
        stickerTitleLayout.setVisibility(View.GONE);
        undoButton = normalTitleLayout.findViewById(R.id.menu_undo);
        redoButton = normalTitleLayout.findViewById(R.id.menu_redo);
        saveButton = normalTitleLayout.findViewById(R.id.menu_save);
        menuMoreButton = normalTitleLayout.findViewById(R.id.menu_more);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        menuMoreButton.setOnClickListener(this);

        view.findViewById(R.id.menu_back).setOnClickListener(this);
        stickerTitleLayout.findViewById(R.id.menu_confirm).setOnClickListener(this);
        // Integer.MIN_VALUE read as ARGB is 0x80000000, half-transparent black, while 0x40000000
        // is a lighter black; the save button uses solid black in place of the first two values.
        ImageViewCompat.setImageTintList(undoButton, DrawableUtils.createColorStateList(Integer.MIN_VALUE, Integer.MIN_VALUE, 0x40000000));
        ImageViewCompat.setImageTintList(redoButton, DrawableUtils.createColorStateList(Integer.MIN_VALUE, Integer.MIN_VALUE, 0x40000000));
        ImageViewCompat.setImageTintList(saveButton, DrawableUtils.createColorStateList(Color.BLACK, Color.BLACK, 0x40000000));

        doodleLayout = view.findViewById(R.id.doodle_layout);
        doodleBgView = view.findViewById(R.id.doodle_bg);
        doodleImageView = view.findViewById(R.id.doodle_image);
        doodleView = view.findViewById(R.id.doodleView);
        stickerView = view.findViewById(R.id.sticker_view);

        brushSupplierLayout = view.findViewById(R.id.PaintSupplierLayout);
        brushSupplierLayout.setOnPaintStyleChangedListener(this);

        // Same key that onSaveInstanceState writes. A cached model is used only when the activity
        // is being recreated; otherwise a new model is built.
        Object cachedModel = CacheStore.get("DoodleModel", true);
        if (savedInstanceState != null && cachedModel instanceof DoodleModel) {
            model = (DoodleModel) cachedModel;
            // A restored model skips file loading, so no background download starts and the saved
            // pen bitmap is not decoded again.
            initDoodle(false);
        } else {
            // A fresh start releases StickerExporter before building the model, and the model then
            // reads the intent.
            StickerExporter.release();
            model = new DoodleModel(this);
            model.init(this, getIntent());
            initDoodle(true);
            // Posted so the brush size popup opens after the current layout pass, when the anchor
            // view is attached.
            brushSupplierLayout.post(() -> {
                showPaintSettingAnchored();
            });
        }
        if (savedInstanceState == null) {
            DoodleBgDialog.setTabIndex(DoodleBgCatalog.defaultMaterialType);
        }
    }

    /**
     * Copies the model's label and entities into fields, builds the painter, and pushes the stored
     * color of each of the five brush types plus the current type into the brush bar. It then sets
     * the background and starts the image layer loads. loadFile is passed on to decide whether a
     * missing background is downloaded and whether the saved pen bitmap is reloaded.
     */
    private void initDoodle(boolean loadFile) {
        label = model.label;
        sourceEntity = model.sourceEntity;
        doodleEntity = model.doodleEntity;

        painter = model.createPainter();
        painter.setHistoryListener(this);
        doodleView.setPainter(painter);
        brushSupplierLayout.setPaintColor(BrushType.PENCIL, model.getPaintColor(BrushType.PENCIL));
        brushSupplierLayout.setPaintColor(BrushType.LINE, model.getPaintColor(BrushType.LINE));
        brushSupplierLayout.setPaintColor(BrushType.MARK, model.getPaintColor(BrushType.MARK));
        brushSupplierLayout.setPaintColor(BrushType.LINE_DASH, model.getPaintColor(BrushType.LINE_DASH));
        brushSupplierLayout.setPaintColor(BrushType.LINE_LIGHT, model.getPaintColor(BrushType.LINE_LIGHT));
        brushSupplierLayout.setPaintType(model.getPaintType());

        setBackground(doodleEntity.doodleBg, loadFile);
        loadDoodleLayers(loadFile);
    }

    /**
     * Both decodes run on the IO executor. The drawing view stays disabled while the pen layer
     * loads, and applyPenBitmap enables it again once the layer is applied.
     */
    private void loadDoodleLayers(boolean loadFile) {
        if (FileUtils.exists(doodleEntity.doodleImage)) {
            ExecutorPools.getIoExecutor().execute(this::loadDoodleImage);
        }
        if (loadFile && FileUtils.exists(doodleEntity.penPath)) {
            doodleView.setEnabled(false);
            ExecutorPools.getIoExecutor().execute(this::loadPenBitmap);
        }
    }

    // Returns true when the background is not available locally and has to be downloaded
    private boolean loadBackground(String bgName) {
        // The lookup order is a bundled mipmap with that name, then a file already on disk at
        // DoodleBgLoader.getBgUrl, then nothing. An empty name clears the view and returns false,
        // so no download is started.
        if (!TextUtils.isEmpty(bgName)) {
            int bgResId = getResources().getIdentifier(bgName, "mipmap", getPackageName());
            if (bgResId != 0) {
                doodleBgView.setImageResource(bgResId);
                return false;
            }
            String bgPath = DoodleBgLoader.getBgUrl(bgName);
            if (FileUtils.exists(bgPath)) {
                // Clears any earlier Glide request on the view before loading the new file into
                // it.
                Glide.with(this).clear(doodleBgView);
                ((RequestBuilder) Glide.with(this).asBitmap().load(bgPath).disallowHardwareConfig()).into(doodleBgView);
                return false;
            }
            doodleBgView.setImageDrawable(null);
            return true;
        }
        doodleBgView.setImageDrawable(null);
        return false;
    }

    /**
     * Only the completion callback does anything; start and progress are ignored. A result other
     * than MediaScanIndex.RESULT_OK leaves the background blank.
     */
    private void downloadBackground(String bgName) {
        DoodleBg cloudBg = new DoodleBg(bgName, 0);
        DoodleBgLoader.download(cloudBg, new DownloadListener() {
            @Override
            public void onStart(String url) {
            }

            @Override
            public void onProgress(String url, long downloadedSize, long totalSize) {
            }

            @Override
            public void onComplete(String url, int resultCode) {
                if (resultCode == MediaScanIndex.RESULT_OK) {
                    onBackgroundDownloaded(url);
                }
            }
        });
    }

    /**
     * A picked image is decoded at the drawing view's size, so it needs a laid-out view. When
     * width or height is still zero it retries once after 150 ms through loadImageDelayed, and
     * that retry does not check the size again.
     */
    private void loadImageWhenSized(String path) {
        if (this.doodleView == null) {
            return;
        }

        if (this.doodleView.getWidth() > 0 && this.doodleView.getHeight() > 0) {
            this.loadImageFile(path);
            return;
        }

        this.doodleView.postDelayed(() -> this.loadImageDelayed(path), 150);
    }

    /**
     * Decoding is sampled to the view's width and height. A missing file or a failed decode shows
     * a toast and stops, and a decoded bitmap enters sticker mode on the UI thread.
     */
    private void loadImageFile(String path) {
        if (!FileUtils.exists(path)) {
            ToastUtils.show(this, R.string.toast_no_image);
            return;
        }
        Bitmap cutBitmap = BitmapUtils.decodeSampledFile(path, this.doodleView.getWidth(), this.doodleView.getHeight());
        if (cutBitmap == null) {
            ToastUtils.show(this, R.string.loading_image_failed);
            return;
        }
        runOnUiThread(() -> showLoadedBitmap(cutBitmap));
    }

    private void showPaintSettingAnchored() {
        onActivePaintSettingWindow(brushSupplierLayout.getAnchorView());
    }


    private void loadImageDelayed(String path) {
        loadImageFile(path);
    }

    private void showLoadedBitmap(Bitmap bitmap) {
        setStickerMode(bitmap);
    }

    /**
     * Runs on the IO executor. Any exception during decode is only printed, and the image view
     * then keeps whatever it already showed.
     */
    private void loadDoodleImage() {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(doodleEntity.doodleImage);
            runOnUiThread(() -> setDoodleImage(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDoodleImage(Bitmap bitmap) {
        doodleImageView.setImageBitmap(bitmap);
    }

    private void loadPenBitmap() {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(doodleEntity.penPath);
            // Blankness is checked here on the IO thread so the UI thread only has to apply or
            // drop the bitmap.
            boolean isPenEmpty = BitmapUtils.isBlank(bitmap);
            runOnUiThread(() -> applyPenBitmap(isPenEmpty, bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A blank saved pen layer is recycled instead of given to the painter, so drawing starts from
     * an empty layer. In both cases the drawing view is enabled again.
     */
    private void applyPenBitmap(boolean isEmpty, Bitmap bitmap) {
        if (isEmpty) {
            BitmapUtils.recycleBitmap(bitmap);
        } else {
            painter.setPenBitmap(bitmap);
        }
        doodleView.setEnabled(true);
    }


    @Override
    public void onActiveCustomColorSettingWindow(View v) {
        // The picker opens with the stored color of the current brush type and is anchored to the
        // brush bar, not to the clicked view.
        BrushType paintType = model.getPaintType();
        int paintColor = model.getPaintColor(paintType);
        ColorPickerPopup colorPickerPopup = new ColorPickerPopup(this, paintColor);
        colorPickerPopup.showAtAnchor(brushSupplierLayout.getAnchorView());
    }

    @Override
    public void onActivePaintSettingWindow(View v) {
        BrushType paintType = model.getPaintType();
        int paintSize = model.getPaintSize(paintType);
        int paintColor = model.getPaintColor(paintType);
        BrushSizePopup brushSizePopup = new BrushSizePopup(this, paintType, paintSize, paintColor);
        brushSizePopup.showAtAnchor(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 13003: photo taken with the camera, 13002: image picked from the gallery
        if (requestCode == 13003 && resultCode == RESULT_OK) {
            ImageUriCopier.copyImageFromUriAsync(this, AppUtils.getCameraOutputUri(this), true, path -> this.loadImageWhenSized(path));
        } else if (requestCode == 13002 && resultCode == RESULT_OK) {
            // Below Android 13 the picker returns a file path in the "KEY_MEDIA_DATA" extra; from
            // 13 on, a content Uri is read from the intent. Each route copies the image and then
            // hands the copied path to loadImageWhenSized.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                String legacyPath = data != null ? data.getStringExtra("KEY_MEDIA_DATA") : null;
                ImageCopier.copyImageAsync(this, legacyPath, true, path -> this.loadImageWhenSized(path));
                return;
            }
            ImageUriCopier.copyImageFromUriAsync(this, UriUtils.getUriFromIntent(data), true, path -> this.loadImageWhenSized(path));
        }
    }

    @Override
    public void onBackPressed() {
        // In sticker mode, Back discards the pending sticker and returns to drawing. Otherwise it
        // saves on the IO executor and finishes with the change flag.
        if (stickerView.getVisibility() == View.VISIBLE) {
            setStickerMode(null);
            painter.refresh();
        } else {
            saveAsync(this::finishWithResult);
        }
    }

    /**
     * With a label, NoteEditActivity gets the edited entity only when something changed, and null
     * otherwise. Without a label, a result is set only on change, carrying both entities under
     * "doodle_src" and "doodle_data"; with no change, no result is set here.
     */
    private void finishWithResult(Boolean isChanged) {
        if (label != null) {
            NoteEditActivity.startDoodle(this, label, isChanged ? doodleEntity : null);
        } else if (isChanged) {
            Intent intent = new Intent();
            intent.putExtra("doodle_src", sourceEntity);
            intent.putExtra("doodle_data", doodleEntity);
            setResult(RESULT_OK, intent);
        }
        // The painter and StickerExporter are released before the activity ends, so the painter
        // must not be used after this.
        painter.release();
        StickerExporter.release();
        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_undo:
                painter.undo();
                break;
            case R.id.menu_redo:
                painter.redo();
                break;
            case R.id.menu_back:
            case R.id.menu_save:
                // ClickThrottle keeps a fast double tap from starting two saves and two finishes.
                if (ClickThrottle.isValidClick()) {
                    onBackPressed();
                }
                break;
            case R.id.menu_more:
                // The popup is told whether the screen holds edits, through the selected state of
                // the more button, and whether the source has a saved image path.
                new DoodleMenuPopup(this, menuMoreButton.isSelected(), !TextUtils.isEmpty(sourceEntity.path))
                        .setOnItemClickListener(this)
                        .show(v);
                break;
            case R.id.menu_confirm:
                // The confirm button leaves sticker mode by flattening the sticker view into a new
                // timestamped PNG, for example "1000_doodle.png" when currentTimeMillis is 1000.
                // Since doodleImage now differs from the source, the save logic treats this as a
                // change.
                String stickerPath = PathConfig.getDoodleDir() + System.currentTimeMillis() + "_doodle.png";
                doodleEntity.doodleImage = stickerPath;
                StickerExporter.loadStickerAsync(this, stickerView, doodleEntity.doodleImage,
                        this::applyExportedDoodle);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onItemClick(int id, View v) {
        // Returns true for each item handled here and false for any other id.
        if (id == R.string.background) {
            DoodleBgDialog.newInstance(doodleEntity.doodleBg).show(getSupportFragmentManager(), "doodle");
            return true;
        } else if (id == R.string.attachment) {
            NoteDialogs.showAttachmentDialog(this, new NoteDialogs.ItemSelectListener() {
                @Override
                public void onItemSelected(int which, boolean isChecked) {
                    if (which == R.string.take_photo) {
                        AppUtils.openCamera(DoodleActivity.this, 13003);
                    } else if (which == R.string.choose_from_gallery) {
                        DoodleActivity.this.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                MediaPickerActivity.start(DoodleActivity.this, Media.TYPE_IMAGE, false, 13002);
                            }
                        });
                    }
                }
            }, false);
            return true;
        } else if (id == R.string.delete) {
            final Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(this);
            builder.title = getString(R.string.delete);
            builder.message = getString(R.string.dialog_delete_picture_msg);
            builder.positiveText = getString(R.string.delete);
            builder.negativeText = getString(R.string.cancel);
            // Delete ends the screen at once with "delete" set to true and both entities attached;
            // nothing is saved first.
            builder.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DialogUtils.dismiss(DoodleActivity.this, builder);
                    Intent intent = new Intent();
                    intent.putExtra("delete", true);
                    intent.putExtra("doodle_src", sourceEntity);
                    intent.putExtra("doodle_data", doodleEntity);
                    setResult(RESULT_OK, intent);
                    AndroidUtil.end(DoodleActivity.this);
                }
            };
            Dialog2.show(this, builder);
            return true;
        } else if (id == R.string.draw_download) {
            if (ClickThrottle.isValidClick()) {
                // The title and file share one timestamped name. The layout is written as a JPEG
                // at quality 90.
                String title = "ColorNotes_draw_" + AppUtils.getTimestampFileName();
                String image = PathConfig.getExportFile(title + ".jpg");
                ShareImageHelper.ShareRequest request = new ShareImageHelper.ShareRequest();
                request.setTitle(title);
                request.setFilePath(image);
                request.setMimeType("image/jpeg");
                // The callback writes the doodle layout with a white backdrop into the stream the
                // helper opens, and success or failure each show a toast.
                ShareImageHelper.getInstance().saveIfIdle(DoodleActivity.this, request,
                        new ShareImageHelper.ShareCallback() {
                            @Override
                            public void writeContent(OutputStream outputStream) {
                                StickerExporter.writeViewToStream(doodleLayout, Color.WHITE, Bitmap.CompressFormat.JPEG, 90, outputStream);
                            }

                            @Override
                            public void onSuccess(ShareImageHelper.ShareRequest request, Uri writeUri) {
                                ToastUtils.show(DoodleActivity.this, R.string.save_image);
                            }

                            @Override
                            public void onError(ShareImageHelper.ShareRequest request, Exception e) {
                                ToastUtils.show(DoodleActivity.this, R.string.failed);

                            }
                        });
            }
            return true;
        } else if (id == R.string.share) {
            if (ClickThrottle.isValidClick()) {
                // Export runs off the UI thread because it renders and compresses the whole
                // layout.
                ExecutorPools.getIoExecutor().execute(DoodleActivity.this::exportAndShare);
            }
            return true;
        } else if (id == R.string.eraser_all) {
            clearSelection();
            return true;
        }

        return false;

    }

    /**
     * Renders the layout as a JPEG at quality 90 to the temporary share path, then opens the share
     * sheet on the UI thread. Any exception shows a failure toast, and no share follows.
     */
    private void exportAndShare() {
        try {
            String output = PathConfig.getTempSharePath();
            StickerExporter.writeViewToFile(doodleLayout,
                    Color.WHITE,
                    Bitmap.CompressFormat.JPEG,
                    90,
                    output);

            runOnUiThread(() -> shareImage(output));
        } catch (Exception e) {
            ToastUtils.show(DoodleActivity.this, R.string.failed);
        }

    }

    private void shareImage(String img) {
        ShareUtils.shareFile(DoodleActivity.this, img);
    }

    /**
     * Called with the flattened sticker image. It shows the image under the drawing and returns to
     * drawing mode.
     */
    private void applyExportedDoodle(Bitmap bitmap) {
        doodleImageView.setImageBitmap(bitmap);
        setStickerMode(null);
        painter.refresh();
    }

    /**
     * A new intent with a "doodle_label" extra makes this screen start over for another label.
     * Views and both entities are cleared, any sticker is dropped, the modified flag is reset and
     * the painter is reset. An intent without that extra changes nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Label newLabel = intent.getParcelableExtra("doodle_label");
            if (newLabel != null) {
                doodleBgView.setImageDrawable(null);
                doodleImageView.setImageDrawable(null);
                if (stickerView.getVisibility() == View.VISIBLE) {
                    setStickerMode(null);
                }
                model.modified = false;
                model.label = newLabel;
                label = newLabel;
                sourceEntity.clear();
                doodleEntity.clear();
                painter.reset();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the live model object under the key initView reads back after recreation; the
        // Bundle itself carries no doodle data.
        CacheStore.put("DoodleModel", model);
    }

    /**
     * saveChanges runs on the IO executor, and the consumer receives its result on the UI thread.
     */
    private void saveAsync(Consumer<Boolean> consumer) {
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean changed = saveChanges();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        consumer.accept(changed);
                    }
                });
            }
        });
    }

    /**
     * Returns whether anything changed and was written. A change is found when the background name
     * differs, the doodle image path differs, or the painter reports drawing changes. Both output
     * names share one timestamp: at time 1000 they are "1000_draw.jpg" and "1000pen_draw.png".
     */
    private boolean saveChanges() {
        DateFormatUtil.startTiming();
        boolean bgChanged = !StringUtils.isEqual(sourceEntity.doodleBg, doodleEntity.doodleBg);
        boolean doodleChanged = !StringUtils.isEqual(sourceEntity.doodleImage, doodleEntity.doodleImage);
        boolean paintChanged = painter.isChanged();
        boolean isChanged = bgChanged || doodleChanged || paintChanged;
        if (isChanged) {
            // The timestamp is updated before any write, so it stays updated even when a later
            // write fails and false is returned.
            doodleEntity.timestamp = System.currentTimeMillis();
        }
        Logger2.d("myout", "bgChanged = " + bgChanged);
        Logger2.d("myout", "doodleBgChanged = " + doodleChanged);
        Logger2.d("myout", "doodleChanged = " + paintChanged);
        String doodleDir = PathConfig.getDoodleDir();
        long currentTime = System.currentTimeMillis();
        String drawPath = doodleDir + currentTime + "_draw.jpg";
        String penPath = doodleDir + currentTime + "pen_draw.png";
        if (paintChanged) {
            try {
                // The path is set only after the write succeeds.
                BitmapUtils.saveBitmap(painter.getPenBitmap(), Bitmap.CompressFormat.PNG, 100, penPath);
                doodleEntity.penPath = penPath;
            } catch (Exception e) {
                e.printStackTrace();
                // A failed pen write makes the method return false and skips writing the layout
                // image.
                isChanged = false;
            }
        }
        if (isChanged) {
            try {
                StickerExporter.writeViewToFile(doodleLayout,
                        Color.WHITE,
                        Bitmap.CompressFormat.JPEG,
                        90,
                        drawPath);
                // The composite image path is set only after the layout is written without error;
                // on failure the old path stays and the method returns false.
                doodleEntity.path = drawPath;
            } catch (Exception e) {
                e.printStackTrace();
                isChanged = false;
            }
        }
        DateFormatUtil.stopTiming("myout");
        return isChanged;
    }

    @Override
    protected void setStatusBar(Bundle savedInstanceState) {
        StatusBarUtil.update(this, true, 0, true, 0x0D000000);
    }

    /**
     * Applies a picked color to the painter, the brush bar's custom swatch, the brush bar entry
     * for the current type, and the model, so each of them holds the same color for that type.
     */
    public void setCustomColor2(int color) {
        painter.setPaintColor(color);
        brushSupplierLayout.setCustomColor(color);
        brushSupplierLayout.setPaintColor(model.getPaintType(), color);
        model.setPaintColor(model.getPaintType(), color);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    /**
     * Sizes are stored per brush type, so the new size is saved only for the current type.
     */
    public void setPenSize(int paintSize) {
        painter.setPenSize(paintSize);
        model.setPaintSize(model.getPaintType(), paintSize);
    }

    /**
     * Clears all drawing through the painter and resets the more button's selected state, which
     * the menu popup reads as "has edits".
     */
    public void clearSelection() {
        painter.clear();
        menuMoreButton.setSelected(false);
    }

    /**
     * The name is stored on the entity even when it cannot be shown yet, so saving sees the
     * change. A download starts only when loadBackground reports the image missing and doDownload
     * is true.
     */
    public void setBackground(String bg, boolean doDownload) {
        doodleEntity.doodleBg = bg;
        if (loadBackground(bg) && doDownload) {
            downloadBackground(bg);
        }
        painter.refresh();
    }

    public void setOverlayVisible(boolean visible) {
        if (overlay != null) {
            overlay.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The save button turns on when the background or doodle image path differs from the source or
     * the painter reports drawing changes. Undo and redo follow the painter's own history.
     */
    @Override
    public void updateHistoryState(boolean undoEnabled, boolean redoEnabled, boolean isDrawChange) {
        boolean bgChanged = !StringUtils.isEqual(sourceEntity.doodleBg, doodleEntity.doodleBg);
        boolean doodleChanged = !StringUtils.isEqual(sourceEntity.doodleImage, doodleEntity.doodleImage);
        saveButton.setEnabled(bgChanged || doodleChanged || isDrawChange);
        undoButton.setEnabled(undoEnabled);
        redoButton.setEnabled(redoEnabled);
        menuMoreButton.setSelected(model.modified || isDrawChange);
    }

    @Override
    public void onPaintTypeChanged(BrushType paintType, boolean needSave) {
        if (needSave) {
            model.setPaintType(paintType);
        }
        int paintSize = model.getPaintSize(paintType);
        int paintColor = model.getPaintColor(paintType);
        painter.setBrushType(paintType);
        painter.setPenSize(paintSize);
        painter.setPaintColor(paintColor);
        brushSupplierLayout.setCustomColor(paintColor);
    }

    /**
     * Launches the screen for a result, with the source entity under the same "doodle_src" key
     * that the result later uses.
     */
    public static void start(Activity activity, ImageEntity aSrc, int requestCode) {
        Intent intent = new Intent(activity, DoodleActivity.class);
        intent.putExtra("doodle_src", aSrc);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Loads the downloaded background only when the finished path matches the background currently
     * chosen. A download for a name the user has since replaced is ignored.
     */
    public void onBackgroundDownloaded(String url) {
        DoodleBg cloudBg = new DoodleBg(doodleEntity.doodleBg, 0);
        String cloudBgPath = DoodleBgLoader.getBgPath(cloudBg);
        if (StringUtils.isEqual(url, cloudBgPath)) {
            loadBackground(doodleEntity.doodleBg);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doodle;
    }

    /**
     * A non-null bitmap enters sticker mode: one centered sticker, the confirm title bar, and
     * drawing, undo, redo, brush bar and save all disabled. Null leaves sticker mode. The save
     * button is not re-enabled in that branch; the callers in onBackPressed and
     * applyExportedDoodle follow it with painter.refresh().
     */
    private void setStickerMode(Bitmap bitmap) {
        if (bitmap != null) {
            stickerView.clearStickers();
            stickerView.addSticker(new BitmapSticker(bitmap), StickerView.POSITION_CENTER,
                    true);
            stickerView.setVisibility(View.VISIBLE);
            stickerTitleLayout.setVisibility(View.VISIBLE);
            normalTitleLayout.setVisibility(View.GONE);
            doodleView.setEnabled(false);
            undoButton.setClickable(false);
            redoButton.setClickable(false);
            undoButton.setAlpha(0.5f);
            redoButton.setAlpha(0.5f);
            brushSupplierLayout.setAlpha(0.5f);
            ViewUtils.setEnabled(brushSupplierLayout, false, null);
            saveButton.setEnabled(false);
        } else {
            stickerView.clearStickers();
            // Hidden with INVISIBLE, not GONE. onBackPressed and onNewIntent test for VISIBLE, so
            // either hidden state reads as drawing mode.
            stickerView.setVisibility(View.INVISIBLE);
            stickerTitleLayout.setVisibility(View.GONE);
            normalTitleLayout.setVisibility(View.VISIBLE);
            undoButton.setClickable(true);
            redoButton.setClickable(true);
            undoButton.setAlpha(1f);
            redoButton.setAlpha(1f);
            doodleView.setEnabled(true);
            brushSupplierLayout.setAlpha(1f);
            ViewUtils.setEnabled(brushSupplierLayout, true, null);
        }
    }
}
