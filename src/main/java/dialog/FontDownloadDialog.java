/*
 * Shows a small dialog that follows one font's download, with the font's preview image, a status
 * text and a progress bar. The font arrives through newInstance. Download events come in through
 * the listener methods and are ignored unless their path equals that font's download path. Success
 * fills the bar and schedules a dismissal four seconds later, while any other result closes the
 * dialog at once. The scheduled dismissal is posted on the progress bar and removed again when the
 * view is destroyed.
 */
package dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.photoeditor.entity.FontEntity;

import image.ImageLoader;

import utils.DensityUtils;
import util.DrawableFactory;
import app.common.StringUtils;

import app.storage.FontPaths;

import note.reminder.notepad.notebook.R;

import ui.dialog.ThemedDialogFragment;

import download.DownloadListener;

public class FontDownloadDialog extends ThemedDialogFragment implements View.OnClickListener, DownloadListener {
    /**
     * Posted on the progress bar after a successful download. Allowing state loss lets it close
     * even when the host has already saved its state.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };
    private FontEntity fontEntity;
    private TextView statusText;
    private ProgressBar progressBar;

    private static void setViewVisible(View view, NativeAdView nativeAdView) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DrawableFactory.createRoundRectDrawable(DensityUtils.dp2px(activity, 14.0f), Color.WHITE);
    }


    @Override
    protected boolean isFullWidth() {
        return false;
    }

    @Override
    protected void setupWindowParams(WindowManager.LayoutParams layoutParams) {
        super.setupWindowParams(layoutParams);
        // Adds a negative vertical offset of 32dp on top of the base window setup.
        layoutParams.y = -DensityUtils.dp2px(activity, 32.0f);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            fontEntity = getArguments().getParcelable("KEY_FONT");
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ad_download, null);
        view.findViewById(R.id.close_dialog).setOnClickListener(this);
        ImageView imageView = view.findViewById(R.id.iv_download_icon);
        // The preview address is the server root joined with the font's preview path. The font is
        // read here without a null check, so the dialog must be created through newInstance.
        ImageLoader.loadImage(activity, FontPaths.getServerRoot() + fontEntity.getPreviewPath(), imageView, 8);
        statusText = view.findViewById(R.id.tv_download_text);
        progressBar = view.findViewById(R.id.download_progress_bar);
        View divider = view.findViewById(R.id.divider);
        NativeAdsContainer nativeAdsContainer = view.findViewById(R.id.native_ads_container);
        // The divider becomes visible once the ad container reports a native ad view.
        nativeAdsContainer.setOnNativeViewChangedListener(nativeAdView -> setViewVisible(divider, nativeAdView));
        return view;
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        // Removes any pending delayed dismissal so it cannot run after the view is gone.
        progressBar.removeCallbacks(dismissRunnable);
        super.onDestroyView();
    }

    @Override
    public void onProgress(String path, long current, long total) {
        if (fontEntity != null && StringUtils.isEqual(path, fontEntity.getDownloadPath())) {
            // Scales bytes to the bar's range; for example, 512 of 2048 with a max of 100 gives
            // 0.25 * 100 = 25.
            progressBar.setProgress((int) (current / (float) total * progressBar.getMax()));
        }
    }

    @Override
    public void onStart(String path) {
        if (fontEntity != null && StringUtils.isEqual(path, fontEntity.getDownloadPath())) {
            statusText.setText(R.string.p_downloading);
            progressBar.setProgress(0);
        }
    }

    @Override
    public void onComplete(String path, int e) {
        if (fontEntity != null && StringUtils.isEqual(path, fontEntity.getDownloadPath())) {
            // 0 表示下载成功
            if (e == 0) {
                statusText.setText(R.string.p_downloaded);
                progressBar.setProgress(100);
                // Removing first keeps a single pending dismissal if success is reported more than
                // once, so the 4000 ms wait restarts from the latest report.
                progressBar.removeCallbacks(dismissRunnable);
                progressBar.postDelayed(dismissRunnable, 4000);
            } else {
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Stores the font under the same key that onCreateView reads back.
     */
    public static FontDownloadDialog newInstance(FontEntity fontEntity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_FONT", fontEntity);
        FontDownloadDialog dialog = new FontDownloadDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

}
