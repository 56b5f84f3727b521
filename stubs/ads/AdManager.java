// Stand-in for the ad SDK's manager: no ad ever loads, so every show request reports "no ad" at once.
package ads;

import android.app.Activity;
import android.content.Context;

import adshow.AdShowListener;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private boolean enterAdSkipped;
    private boolean hideEnterAd;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context) {
    }

    /**
     * The remote config is never fetched, so the callback's config listener is never called.
     */
    public void setup(Context context, AdCallback callback) {
    }

    public void loadAds(String... adIds) {
    }

    public void enableDebug() {
    }

    public void showAd(String adId, AdShowListener listener) {
        if (listener != null) {
            listener.reportNoAd();
        }
    }

    public void showEnterAd(Activity activity, Runnable onFinished) {
        if (onFinished != null) {
            onFinished.run();
        }
    }

    public boolean isEnterAdSkipped() {
        return enterAdSkipped;
    }

    public void setEnterAdSkipped(boolean skipped) {
        enterAdSkipped = skipped;
    }

    public void setHideEnterAd(boolean hide) {
        hideEnterAd = hide;
    }
}
