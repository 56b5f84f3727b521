/*
 * Shows a note's images full screen in a swipeable pager and acts on the image that is on screen.
 * The list arrives through start, and the title shows "current/total". Delete, crop and doodle
 * results change the images list and refresh the adapter, and post DeleteImageAction or
 * ReplaceImageAction on the app EventBus. Save copies the image file into an export file, and
 * share hands its path to ShareUtils. Crop and doodle open other activities whose results return
 * through onActivityResult by request code 71001 or 71002.
 */
package com.prisario.richeditorlibrary.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisario.photoeditor.activity.CropActivity;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;
import com.prisario.richeditorlibrary.view.PinchImageView;
import com.lb.library.AndroidUtil;

import dialog.Dialog2;
import dialog.DialogUtils;

import app.event.DeleteImageAction;
import app.event.ReplaceImageAction;

import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.EventBus;
import app.util.PathConfig;
import app.util.ShareImageHelper;
import app.util.ShareUtils;
import app.util.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import loader.AdHelper;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import pager.PhotoPagerAdapter;

import app.util.ClickThrottle;
import app.common.ListUtils;
import common.StatusBarUtil;
import app.common.StringUtils;
import app.common.ToastUtils;

public class NotePicShowActivity extends BaseActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener   {

    private ViewPager viewPager;
    /**
     * The pager's data; the adapter and holders read it by position, so every change to it must be
     * followed by a notify on picAdapter.
     */
    private List<ImageEntity> images;
    private PicAdapter picAdapter;
    private LinearLayout titleLayout;
    private TextView titleText;
    private View cropView;
    private View doodleView;

    /**
     * The list is passed as parcelables under KEY_PATH_LIST, and selectIndex picks the page shown
     * first.
     */
    public static void start(Activity activity, ArrayList<ImageEntity> images, int selectIndex) {
        Intent intent = new Intent(activity, NotePicShowActivity.class);
        intent.putParcelableArrayListExtra("KEY_PATH_LIST", images);
        intent.putExtra("KEY_SELECT_INDEX", selectIndex);
        activity.startActivity(intent);
    }

    /**
     * Asks before deleting; only the positive button calls deleteImage, with the position captured
     * when the menu was tapped.
     */
    private void showDeleteDialog(ImageEntity image, int position) {
        Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(this);
        builder.title = getString(R.string.delete);
        builder.message = getString(R.string.dialog_delete_picture_msg);
        builder.positiveText = getString(R.string.delete);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.dismiss(NotePicShowActivity.this, builder);
                deleteImage(position, image);
            }
        };
        Dialog2.show(this, builder);
    }

    /**
     * Posts the delete event before removing the entry. It then refreshes the pager and title, or
     * ends the activity when no image is left.
     */
    private void deleteImage(int position, ImageEntity image) {
        EventBus.getInstance().post(new DeleteImageAction(image.path));
        images.remove(position);
        if (!images.isEmpty()) {
            picAdapter.notifyDataSetChanged();
            updateIndicator(viewPager.getCurrentItem());
        } else {
            AndroidUtil.end(this);
        }
    }

    /**
     * Finds srcImage in the list by equals, and returns without change when either entity is null,
     * the list is empty or no match exists. With deleteSrc the source is removed as a plain delete
     * and destImage is not inserted; otherwise destImage takes its slot and a replace event is
     * posted.
     */
    private void replaceImage(ImageEntity srcImage, ImageEntity destImage, boolean deleteSrc) {
        if (srcImage == null || destImage == null || ListUtils.size(images) <= 0) {
            return;
        }
        int index = -1;
        for (int i = 0; i < images.size(); i++) {
            if (srcImage.equals(images.get(i))) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        if (deleteSrc) {
            deleteImage(index, srcImage);
        } else {
            images.remove(index);
            images.add(index, destImage);
            picAdapter.notifyDataSetChanged();
            EventBus.getInstance().post(new ReplaceImageAction(srcImage, destImage));
        }
    }

    /**
     * Shows a 1-based "position/total", for example page 0 of 3 as "1/3", and "0/0" for an empty
     * list. Doodle images get the doodle button and others the crop button; an out-of-range
     * position leaves the buttons as they are.
     */
    @SuppressLint("SetTextI18n")
    private void updateIndicator(int position) {
        titleText.setText(!images.isEmpty() ? (position + 1) + "/" + images.size() : "0/0");
        if (ListUtils.isIndexOutOfRange(images, position)) {
            return;
        }
        if (images.get(position).isDoodle()) {
            cropView.setVisibility(View.GONE);
            doodleView.setVisibility(View.VISIBLE);
        } else {
            cropView.setVisibility(View.VISIBLE);
            doodleView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the toolbar action for the image at position; only delete uses the position.
     */
    private void handleMenuAction(View clickView, ImageEntity image, int position) {
        switch (clickView.getId()) {
            case R.id.save:
                if (ClickThrottle.isValidClick()) {
                    // The same timestamped name serves as the title and the file base. For
                    // example, "ColorNotes_save_<timestamp>" becomes "<...>.jpg".
                    String title = "ColorNotes_save_" + AppUtils.getTimestampFileName();
                    String fileName = title + ".jpg";
                    String imagePath = PathConfig.getExportFile(fileName);
                    ShareImageHelper.ShareRequest request = new ShareImageHelper.ShareRequest();
                    request.setTitle(title);
                    request.setFilePath(imagePath);
                    request.setMimeType("image/jpeg");
                    // saveIfIdle gets the target path and mime type; writeContent copies the
                    // source file's bytes into the stream the helper supplies, and the outcome is
                    // reported only by a toast.
                    ShareImageHelper.getInstance().saveIfIdle(this, request, new ShareImageHelper.ShareCallback() {
                        @Override
                        public void writeContent(OutputStream outputStream) throws IOException {
                            StreamUtils.writeFileToStream(image.path, outputStream);
                        }

                        @Override
                        public void onSuccess(ShareImageHelper.ShareRequest request, Uri resultUri) {
                            ToastUtils.show(NotePicShowActivity.this, R.string.save_image);
                        }

                        @Override
                        public void onError(ShareImageHelper.ShareRequest request, Exception exception) {
                            ToastUtils.show(NotePicShowActivity.this, R.string.failed);
                        }
                    });
                }
                break;
            case R.id.delete:
                showDeleteDialog(image, position);
                break;
            case R.id.share:
                ShareUtils.shareImage(this, image.path);
                break;
            case R.id.image_crop:
                // These request codes choose the branch taken in onActivityResult.
                CropActivity.start(this, image.path, 71001);
                break;
            case R.id.doodle_edit:
                DoodleActivity.start(this, image, 71002);
                break;
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    /**
     * A missing list becomes empty so later size checks work. Both edit buttons start hidden, and
     * updateIndicator is called directly for the first page so the title and buttons are set even
     * when the pager reports no page change.
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        Intent intent = getIntent();
        int selectIndex = 0;
        if (intent != null) {
            images = intent.getParcelableArrayListExtra("KEY_PATH_LIST");
            selectIndex = intent.getIntExtra("KEY_SELECT_INDEX", 0);
        }
        if (images == null) {
            images = new ArrayList<>();
        }
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.action_bar_margin_top));
        titleLayout = findViewById(R.id.title_layout);
        titleLayout.findViewById(R.id.back).setOnClickListener(this);
        titleText = titleLayout.findViewById(R.id.title);
        cropView = findViewById(R.id.image_crop);
        doodleView = findViewById(R.id.doodle_edit);
        cropView.setVisibility(View.GONE);
        doodleView.setVisibility(View.GONE);
        cropView.setOnClickListener(this);
        doodleView.setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        viewPager = findViewById(R.id.note_pic_viewpager);
        viewPager.addOnPageChangeListener(this);
        picAdapter = new PicAdapter();
        viewPager.setAdapter(picAdapter);
        viewPager.setCurrentItem(selectIndex);
        updateIndicator(viewPager.getCurrentItem());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note_pic_show;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Crop returns its input and output paths, and both must be present; the input path is
        // matched against the list, and the output takes its place.
        if (requestCode == 71001) {
            if (resultCode == RESULT_OK && data != null) {
                String cropInputPath = data.getStringExtra("CROP_PATH");
                String cropOutputPath = data.getStringExtra("CROP_OUT_PATH");
                if (!StringUtils.isEmpty(cropInputPath) && !StringUtils.isEmpty(cropOutputPath)) {
                    replaceImage(new ImageEntity(cropInputPath), new ImageEntity(cropOutputPath), false);
                }
            }
        } else if (requestCode == 71002 && resultCode == RESULT_OK && data != null) {
            // Doodle returns the source and result entities plus a delete flag; replaceImage
            // returns early if either entity is null.
            replaceImage(
                    data.getParcelableExtra("doodle_src"),
                    data.getParcelableExtra("doodle_data"),
                    data.getBooleanExtra("delete", false)
            );
        }
    }

    /**
     * The action buttons act on the pager's current item, checked against the list bounds because
     * deletes can shrink the list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                AndroidUtil.end(this);
                break;
            case R.id.save:
            case R.id.delete:
            case R.id.share:
            case R.id.image_crop:
            case R.id.doodle_edit:
                int currentIndex = viewPager.getCurrentItem();
                if (currentIndex >= 0 && currentIndex < images.size()) {
                    handleMenuAction(v, images.get(currentIndex), currentIndex);
                }
                break;
        }
    }

    /**
     * Removes the page listener added in initViews before the base teardown.
     */
    @Override
    protected void onDestroy() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class PicAdapter extends PhotoPagerAdapter {
        private LayoutInflater inflater;

        public PicAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public PhotoPagerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PicViewHolder(inflater.inflate(R.layout.activity_note_pic_show_item, parent, false));
        }

        /**
         * Marks a page as stale when the entity at its position has a different timestamp or path
         * than the one it shows, so replaced or re-edited images are bound again.
         */
        @Override
        public boolean isContentChanged(PhotoPagerHolder item) {
            ImageEntity latest = images.get(item.getPosition());
            ImageEntity displayed = ((PicViewHolder) item).image;
            return latest.timestamp != displayed.timestamp || !StringUtils.isEqual(latest.path, displayed.path);
        }

        @Override
        public void onBindViewHolder(PhotoPagerHolder item) {
            ((PicViewHolder) item).bindImage(images.get(item.getPosition()));
        }

        @Override
        public int getCount() {
            return ListUtils.size(images);
        }
    }

    private class PicViewHolder extends PhotoPagerAdapter.PhotoPagerHolder {
        private PinchImageView imageView;
        public ImageEntity image;

        public PicViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.note_pic_show);
        }

        /**
         * Resets the zoom before loading, so an image bound into this holder does not keep an
         * earlier zoom state.
         */
        public void bindImage(ImageEntity image) {
            this.image = image;
            imageView.reset();
            AdHelper.loadImage(NotePicShowActivity.this, imageView, image);
        }
    }
}
