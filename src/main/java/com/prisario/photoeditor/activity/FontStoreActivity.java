package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import common.StatusBarUtil;

import dialog.FontDownloadDialog;

import download.DownloadListener;

import app.storage.FontPaths;
import app.storage.FontUtils;

import image.ImageLoader;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

/**
 * The font store: the fonts of the font table for the device language and English. A tap on a
 * font fetches it (with a progress dialog) if needed and returns its id in EXTRA_FONT_NAME.
 */
public class FontStoreActivity extends BaseActivity implements DownloadListener {

    public static final String EXTRA_FONT_NAME = "font_name";

    private final List<FontEntity> fonts = new ArrayList<>();
    private RecyclerView recyclerView;
    private View emptyView;
    private FontDownloadDialog downloadDialog;
    private FontEntity pendingFont;

    public static void open(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FontStoreActivity.class), requestCode);
    }

    /**
     * The result goes to the fragment.
     */
    public static void openForResult(BaseActivity activity, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(activity, FontStoreActivity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_font_store;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.font_store);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        emptyView = findViewById(R.id.font_store_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new FontAdapter());
        reloadData();
    }

    @Override
    protected Object loadData(Object tag) {
        List<FontEntity> result = new ArrayList<>();
        String language = Locale.getDefault().getLanguage();
        result.addAll(FontDao.getInstance().queryByLanguage(language));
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
        emptyView.setVisibility(fonts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onFontClicked(FontEntity font) {
        if (FontUtils.getDownloadState(font.getFontPath(), font.getSavePath()) == FontUtils.STATE_DOWNLOADED) {
            finishWithFont(font);
            return;
        }
        pendingFont = font;
        downloadDialog = FontDownloadDialog.newInstance(font);
        downloadDialog.show(getSupportFragmentManager(), null);
        FontUtils.download(font, this);
    }

    private void finishWithFont(FontEntity font) {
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
        if (downloadDialog != null && downloadDialog.isAdded() && total > 0) {
            downloadDialog.onProgress(path, current, total);
        }
    }

    @Override
    public void onComplete(String path, int result) {
        if (downloadDialog != null && downloadDialog.isAdded()) {
            downloadDialog.onComplete(path, result);
        }
        if (isDestroyed() || pendingFont == null || !path.equals(pendingFont.getDownloadPath())) {
            return;
        }
        FontEntity font = pendingFont;
        pendingFont = null;
        if (result == 0) {
            EventBus.getInstance().post(new FontLoadedEvent());
            finishWithFont(font);
        } else {
            ToastUtils.show(this, R.string.font_download_failed);
        }
    }

    private class FontAdapter extends RecyclerView.Adapter<FontHolder> {

        @Override
        public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_font_store_item, parent, false));
        }

        @Override
        public void onBindViewHolder(FontHolder holder, int position) {
            holder.bind(fonts.get(position));
        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }
    }

    private class FontHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView preview;
        private final TextView state;
        private FontEntity font;

        FontHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.font_preview);
            state = itemView.findViewById(R.id.font_state);
            itemView.setOnClickListener(this);
        }

        void bind(FontEntity font) {
            this.font = font;
            ImageLoader.loadImage(preview, FontPaths.getServerRoot() + font.getPreviewPath());
            boolean downloaded = FontUtils.getDownloadState(font.getFontPath(), font.getSavePath()) == FontUtils.STATE_DOWNLOADED;
            state.setText(downloaded ? R.string.font_downloaded : R.string.font_download);
        }

        @Override
        public void onClick(View v) {
            onFontClicked(font);
        }
    }
}
