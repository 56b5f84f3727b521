/*
 * Shows a small dialog with a thumbnail, a status line, a progress bar and a native ad container
 * while a download runs, and follows only the download whose tag it was created with. Download
 * events reach it through the static notify methods, which forward to the one live instance held
 * in a static field. That field is set in onCreateView and cleared in onDestroyView, so events
 * arriving outside that window are dropped. On success the dialog fills the bar and closes itself
 * after four seconds; on any other result it closes at once.
 */
package app.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.adv.NativeAdsContainer;

import loader.AdHelper;

import utils.DensityUtils;
import util.DrawableFactory;
import app.common.StringUtils;

import ui.dialog.ThemedDialogFragment;

import note.reminder.notepad.notebook.R;

import download.DownloadListener;

public class AdDownloadDialog extends ThemedDialogFragment implements View.OnClickListener, DownloadListener {
    /**
     * Holds the dialog whose view was created most recently. It is null before onCreateView and
     * after onDestroyView, so notify calls made then do nothing.
     */
    private static AdDownloadDialog instance;
    private String downloadTag = "";
    private TextView statusText;
    private ProgressBar progressBar;
    /**
     * Stays 0 until onCreateView reads the arguments, and every listener method returns early
     * while it is 0. This also keeps events away from statusText and progressBar before they are
     * looked up.
     */
    private int thumbResId = 0;

    public static AdDownloadDialog newInstance(String downloadTag, int thumbResId) {
        Bundle args = new Bundle();
        args.putString("downloadTag", downloadTag);
        args.putInt("thumbResId", thumbResId);
        AdDownloadDialog fragment = new AdDownloadDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Makes the divider visible once the ad container reports a native ad view.
     */
    private static void showView(View view, NativeAdView nativeAdView) {
       view.setVisibility(View.VISIBLE);
    }

    public static void notifyDownloadFinished(String tag, int result) {
        if (instance != null) instance.onComplete(tag, result);
    }

    public static void notifyDownloadProgress(String tag, long current, long total) {
        if (instance != null) instance.onProgress(tag, current, total);
    }

    public static void notifyDownloadStart(String tag) {
        if (instance != null) instance.onStart(tag);
    }

    @Override
    protected Drawable createBackground() {
        // Draws a white rounded rectangle whose 14 dp corner radius is converted to pixels for
        // this screen.
        int radius = DensityUtils.dp2px(activity, 14);
        return DrawableFactory.createRoundRectDrawable(radius, 0xFFFFFFFF);
    }

    @Override
    public void onProgress(String tag, long current, long total) {
        if (thumbResId == 0) return;
        if (!StringUtils.isEqual(tag, downloadTag)) return;
        // For example, current 512 of total 1024 gives 0.5, and with a bar max of 100 the bar is
        // set to 50.
        float percent = current / (float) total;
        int transformed = (int) (percent * progressBar.getMax());
        progressBar.setProgress(transformed);
    }

    @Override
    public void onStart(String tag) {
        if (thumbResId == 0) return;
        if (!StringUtils.isEqual(tag, downloadTag)) return;
        statusText.setText(R.string.effect_downloading);
        progressBar.setProgress(0);
    }

    @Override
    public void onComplete(String tag, int state) {
        if (thumbResId == 0) return;
        if (!StringUtils.isEqual(tag, downloadTag)) return;
        statusText.setText(R.string.effect_downloaded);
        // A state of 0 counts as success: the bar is filled and the dialog is dismissed four
        // seconds later. Any other state dismisses it immediately.
        if (state == 0) {
            progressBar.setProgress(100);
            // Removing the callback first leaves only one pending dismissal, even when completion
            // is reported more than once.
            progressBar.removeCallbacks(dismissRunnable);
            progressBar.postDelayed(dismissRunnable, 4000);
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        super.applyLayoutParams(layoutParams);
        // Moves the window's y offset 32 dp negative from the value the base class sets.
        layoutParams.y = -DensityUtils.dp2px(activity, 32);
    }

    @Override
    protected boolean isDialogThemeEnabled() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Only the close button registers this listener.
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            downloadTag = arguments.getString("downloadTag");
            thumbResId = arguments.getInt("thumbResId", 0);
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ad_download, null);
        View close_dialog = view.findViewById(R.id.close_dialog);
        close_dialog.setOnClickListener(this);

        ImageView iv_download_icon = view.findViewById(R.id.iv_download_icon);
        // Glide rejects an activity that is already destroyed, so the load is skipped in that
        // case. The placeholder shows until the thumbnail resource loads.
        if (!AdHelper.isDestroyed(activity)) {
            ((RequestBuilder) Glide.with(activity).load(thumbResId).placeholder(R.drawable.note_bg_color_009)).into(iv_download_icon);
        }

        statusText = view.findViewById(R.id.tv_download_text);
        progressBar = view.findViewById(R.id.download_progress_bar);

        // The instance is published only after statusText and progressBar are assigned, so
        // forwarded events find both views.
        instance = this;
        View divider = view.findViewById(R.id.divider);
        NativeAdsContainer nativeAdsContainer = view.findViewById(R.id.native_ads_container);
        nativeAdsContainer.setOnNativeViewChangedListener(nativeAdView -> showView(divider, nativeAdView));
        return view;
    }

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };

    @Override
    public void onDestroyView() {
        instance = null;
        // Cancels any pending delayed dismissal so it cannot run after the view is gone.
        progressBar.removeCallbacks(dismissRunnable);
        super.onDestroyView();
    }
}
