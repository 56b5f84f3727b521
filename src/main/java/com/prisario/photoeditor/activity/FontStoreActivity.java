/*
 * Lists fonts in a two-column grid and returns the chosen font's directory to the caller. loadData
 * queries the font table, onDataLoaded copies the rows into fonts for the adapter, and a tap
 * either finishes at once for a font already on disk or starts a download. The DownloadListener
 * callbacks then feed the progress dialog, and onComplete finishes the screen only when the
 * completed path belongs to pendingFont, the font the user last tapped.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AndroidUtil;
import com.prisario.photoeditor.entity.FontEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.common.ToastUtils;
import app.event.FontLoadedEvent;
import app.font.FontDao;
import app.util.EventBus;
import app.util.FontManager;


import dialog.FontDownloadDialog;

import download.DownloadListener;

import app.storage.FontPaths;
import app.storage.FontUtils;

import image.ImageLoader;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import widget.ItemListAdapter;

/**
 * The font store: the fonts of the font table for the device language and English. A tap on a
 * font fetches it (with a progress dialog) if needed and returns its id in EXTRA_FONT_NAME.
 */
public class FontStoreActivity extends BaseActivity implements DownloadListener {

    public static final String EXTRA_FONT_NAME = "font_name";

    /**
     * The adapter holds this same list, so onDataLoaded refills it in place and then notifies the
     * adapter instead of creating a new list.
     */
    private final List<FontEntity> fonts = new ArrayList<>();
    private RecyclerView recyclerView;
    private View emptyView;
    private FontDownloadDialog downloadDialog;
    /**
     * The font whose download finish should close the screen; a new tap replaces it, and
     * onComplete clears it once its download ends.
     */
    private FontEntity pendingFont;

    public static void open(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FontStoreActivity.class), requestCode);
    }

    /**
     * The result goes to the fragment.
     */
    public static void openForResult(BaseActivity activity, Fragment fragment, int requestCode) {
        // Started from the fragment so that the result is delivered to the fragment's
        // onActivityResult; the activity only supplies the context for the Intent.
        fragment.startActivityForResult(new Intent(activity, FontStoreActivity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_font_store;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        initToolbar(R.string.font_store);
        emptyView = findViewById(R.id.font_store_empty);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new ItemListAdapter<FontEntity>(fonts, R.layout.activity_font_store_item) {
            @Override
            protected void bind(View itemView, FontEntity font) {
                // The preview image URL is the server root joined to the font's thumbnail path;
                // the state label is worked out again on each bind, so a rebind shows downloads
                // that have finished meanwhile.
                ImageLoader.loadImage((ImageView) itemView.findViewById(R.id.font_preview), FontPaths.getServerRoot() + font.getPreviewPath());
                boolean downloaded = FontUtils.getDownloadState(font.getFontPath(), font.getSavePath()) == FontUtils.STATE_DOWNLOADED;
                ((TextView) itemView.findViewById(R.id.font_state)).setText(downloaded ? R.string.font_downloaded : R.string.font_download);
            }

            @Override
            protected void onItemClick(FontEntity font) {
                onFontClicked(font);
            }
        });
        // onDataLoaded casts its data to the List that loadData returns, so the two must keep the
        // same type.
        reloadData();
    }

    @Override
    protected Object loadData(Object tag) {
        List<FontEntity> result = new ArrayList<>();
        String language = Locale.getDefault().getLanguage();
        result.addAll(FontDao.getInstance().queryByLanguage(language));
        // Fonts for the device language come first and English fonts after them; for "de" the list
        // is German then English. When the language is already "en" the second query is skipped so
        // English fonts are not listed twice.
        if (!"en".equals(language)) {
            result.addAll(FontDao.getInstance().queryByLanguage("en"));
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDataLoaded(Object tag, Object data) {
        fonts.clear();
        fonts.addAll((List<FontEntity>) data);
        recyclerView.getAdapter().notifyDataSetChanged();
        // An empty result, including no rows for either language, shows the empty view instead of
        // a blank grid.
        emptyView.setVisibility(fonts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onFontClicked(FontEntity font) {
        // A font already on disk finishes the screen at once, without the dialog or the download
        // listener.
        if (FontUtils.getDownloadState(font.getFontPath(), font.getSavePath()) == FontUtils.STATE_DOWNLOADED) {
            finishWithFont(font);
            return;
        }
        pendingFont = font;
        downloadDialog = FontDownloadDialog.newInstance(font);
        // The dialog is shown before the download starts so the dialog exists when onStart and
        // onProgress arrive; those callbacks still check isAdded.
        downloadDialog.show(getSupportFragmentManager(), null);
        FontUtils.download(font, this);
    }

    private void finishWithFont(FontEntity font) {
        // The result carries the font directory from FontManager, not the font's display name, so
        // the caller receives a location it can load the font from.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_FONT_NAME, FontManager.getFontDir(font)));
        AndroidUtil.end(this);
    }

    @Override
    public void onStart(String path) {
        if (downloadDialog != null && downloadDialog.isAdded()) {
            downloadDialog.onStart(path);
        }
    }

    @Override
    public void onProgress(String path, long current, long total) {
        // Progress with a total of 0 or less is dropped, so the dialog never gets a progress
        // report without a known size.
        if (downloadDialog != null && downloadDialog.isAdded() && total > 0) {
            downloadDialog.onProgress(path, current, total);
        }
    }

    @Override
    public void onComplete(String path, int result) {
        // The dialog hears every completion, but the screen reacts only when the path equals the
        // pending font's download path, that is its fontPath.
        if (downloadDialog != null && downloadDialog.isAdded()) {
            downloadDialog.onComplete(path, result);
        }
        // isDestroyed stops a download that ends after the screen has gone from setting a result
        // or showing a toast.
        if (isDestroyed() || pendingFont == null || !path.equals(pendingFont.getDownloadPath())) {
            return;
        }
        FontEntity font = pendingFont;
        // pendingFont is cleared before acting, so a second completion for the same path falls
        // into the return above.
        pendingFont = null;
        // A result of 0 counts as success: the event goes out first, then the screen finishes; any
        // other value keeps the screen open with a failure toast.
        if (result == 0) {
            EventBus.getInstance().post(new FontLoadedEvent());
            finishWithFont(font);
        } else {
            ToastUtils.show(this, R.string.font_download_failed);
        }
    }
}
