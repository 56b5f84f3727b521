/*
 * Settings row previewing the default note background. refresh resolves what to show from the
 * FontSettings spec: a preset found by the type index, else an existing file at the type name path
 * loaded through ImageLoader, else ThemeCatalog.defaultType. Clicking opens NoteBgDialog after
 * resetting its cover index to 0, and a BackgroundChangedEvent runs refresh again.
 */
package app.setting;

import android.view.View;
import android.widget.ImageView;

import app.dialog.NoteBgDialog;

import app.emoji.ThemeCatalog;

import app.util.BackgroundItem;
import app.util.FontSettings;

import app.common.FileUtils;

import event.BackgroundChangedEvent;

import image.ImageLoader;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

public class BackgroundPreference extends PreferenceItem implements View.OnClickListener {

    private final ImageView bgImage;

    public BackgroundPreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View item = rootView.findViewById(R.id.pref_default_note_background);
        item.setOnClickListener(this);
        bgImage = item.findViewById(R.id.note_bg);
        refresh();
    }

    /* 刷新背景显示，解析类型索引和路径 */
    private void refresh() {
        FontSettings.FontSpec fontSpec = FontSettings.getInstance().getSpec();
        // A null from findById means the index names no preset, so the type name is tried next as
        // a file path.
        BackgroundItem backgroundItem = BackgroundItem.findById(fontSpec.getTypeIndex());
        if (backgroundItem != null) {
            showBackground(backgroundItem);
        } else if (FileUtils.exists(fontSpec.getTypeName())) {
            ImageLoader.loadImage(bgImage, fontSpec.getTypeName());
        } else {
            // Reached when neither a preset nor an existing file matches, for example after the
            // custom image file was deleted.
            showBackground(ThemeCatalog.defaultType);
        }
    }

    @Override
    public void onClick(View v) {
        // The static cover index is reset to 0 before the dialog is created and shown.
        NoteBgDialog.setCoverIndex(0);
        NoteBgDialog.newInstance().show(activity.getSupportFragmentManager(), null);
    }

    /* 展示预设背景（仅支持使用资源 ID） */
    private void showBackground(BackgroundItem backgroundItem) {
        // A preview resource of 0 means the preset has no image, so the default type's preview is
        // shown instead.
        if (backgroundItem.getPreviewRes() != 0) {
            bgImage.setImageResource(backgroundItem.getPreviewRes());
        } else {
            bgImage.setImageResource(ThemeCatalog.defaultType.getPreviewRes());
        }
    }

    @Override
    public void onEvent(Object object) {
        if (object instanceof BackgroundChangedEvent) {
            refresh();
        }
    }
}
