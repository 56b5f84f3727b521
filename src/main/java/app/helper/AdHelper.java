/*
 * Static entry points that steer the ad manager singleton. Intent checks decide whether the entry
 * ad is skipped or hidden. Consent results and remote config both trigger loading the same four ad
 * units, and each show method wraps one placement in its own listener. The one piece of shared
 * state, interstitialPending, is cleared by the main and exit interstitials and consumed by
 * showPendingAd.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import adconfig.RemoteConfigListener;

import ads.AdCallback;

import ads.AdManager;

import adshow.FeatureAdListener;

import adshow.InterstitialAdListener;

import adshow.NativeAdListener;

import util.Logger2;

import consent.ConsentHelper;

import consent.ConsentListener;

import consent.ConsentOptions;

import filter.ActivityFilter;

import hotapp.BannerListener;

import hotapp.HotAppLauncher;

import net.calrorex.notes.activity.MainActivity;

import app.emoji.AppInitializer;

import theme.ThemeManager;

public class AdHelper {
    /**
     * Set through setInterstitialPending. showMainInterstitial and showExitInterstitial clear it,
     * and showPendingAd consumes it, so one pending request shows at most one entry ad.
     */
    private static boolean interstitialPending;

    public static void applyIntentAdPolicy(Intent intent) {
        // A null intent or a null action changes nothing.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        // For view, search and the note editor action, the entry ad is marked skipped and the
        // method returns before reading the hideEnterAd extra, so that extra only counts for other
        // actions.
        if (action.equals(Intent.ACTION_VIEW) || action.equals(Intent.ACTION_SEARCH)
                || action.equals("android.intent.action.ACTIVITYNOTEEDITOR")) {
            if (!AdManager.getInstance().isEnterAdSkipped()) {
                AdManager.getInstance().setEnterAdSkipped(true);
            }
            return;
        }
        // This only ever sets the flag to true; a missing extra leaves any earlier value in place,
        // unlike applyHideEnterAd.
        if (intent.getBooleanExtra("hideEnterAd", false)) {
            AdManager.getInstance().setHideEnterAd(true);
        }
    }

    public static void applyHideEnterAd(Intent intent) {
        // A null intent or a missing extra gives false, so this call also clears a flag left by an
        // earlier intent.
        boolean hideEnterAd = intent != null && intent.getBooleanExtra("hideEnterAd", false);
        AdManager.getInstance().setHideEnterAd(hideEnterAd);
    }

    public static void initConsent(Activity activity) {
        ConsentHelper.requestConsent(activity, new ConsentOptions()
                .setEnabled(true)
                .setListener(new ConsentListener() {
                    @Override
                    public void onResult(int status) {
                        // Status 0 loads the four ad units and status 1 shuts the app initializer
                        // down; any other status does nothing.
                        if (status == 0) {
                            AdManager.getInstance().loadAds(
                                    "ADMOB_INTERSTITIAL_MAIN",
                                    "ADMOB_BANNER",
                                    "ADMOB_INTERSTITIAL_FEATURES",
                                    "ADMOB_NATIVE");
                        } else if (status == 1) {
                            new AppInitializer().shutdown();
                        }
                    }
                }));
    }

    public static void initAdSdk(Context context) {
        AdManager.getInstance().initSdk(context);
    }

    public static void onAdInitStub(Context context) {

    }

    public static void initAllAds(Context context) {
        // The banner is shown with no close button before the ad manager is configured.
        HotAppLauncher.getInstance().showBanner(context, new BannerListener().setShowCloseButton(false));
        AdManager.getInstance().setup(context, new AdCallback()
                .setAutoLoad(true)
                .setConfigLoaded(false)
                .setAdTypeEnabled(6, false)
                .setAdTypeEnabled(4, true)
                .setAdTypeFlag(2, false)
                .setActivityFilter(new ActivityFilter() {
                    @Override
                    public boolean accept(Activity activity) {
                        // Only MainActivity instances pass the filter given to the ad manager.
                        return activity instanceof MainActivity;
                    }
                })
                .setRemoteConfig("https://ads.example/app_ad_config.json", new RemoteConfigListener() {
                    @Override
                    public void onConfigLoaded(AdManager adManager, AdCallback callback) {
                        // Marks the callback as configured, since setup began with
                        // setConfigLoaded(false), then requests the same four units again.
                        callback.setConfigLoaded(true);
                        adManager.loadAds(
                                "ADMOB_INTERSTITIAL_MAIN",
                                "ADMOB_BANNER",
                                "ADMOB_INTERSTITIAL_FEATURES",
                                "ADMOB_NATIVE");
                    }
                }));
        // The units are also requested right away, without waiting for the remote config callback.
        AdManager.getInstance().loadAds(
                "ADMOB_INTERSTITIAL_MAIN",
                "ADMOB_BANNER",
                "ADMOB_INTERSTITIAL_FEATURES",
                "ADMOB_NATIVE");
        // Debug mode follows the logger's DEBUG switch.
        if (Logger2.DEBUG) {
            AdManager.getInstance().enableDebug();
        }
    }

    public static void onAdStartStub(Context context) {

    }

    public static void setInterstitialPending(boolean pending) {
        interstitialPending = pending;
    }

    public static void showMainInterstitial(Activity activity, Runnable callback) {
        // Clears the pending flag first, so a later showPendingAd does not show a second ad after
        // this one.
        setInterstitialPending(false);
        AdManager.getInstance().showAd("ADMOB_INTERSTITIAL_MAIN", new NativeAdListener(activity)
                .setForceShow(true)
                .setOnFinished(callback));
    }

    public static void showExitInterstitial(Activity activity, Runnable callback) {
        setInterstitialPending(false);
        // Tinted with the current theme's accent color and shown without a loading indicator; the
        // callback is handed to the listener as its finish action.
        AdManager.getInstance().showAd("ADMOB_INTERSTITIAL_EXIT", new InterstitialAdListener(activity)
                .setThemeColor(ThemeManager.getInstance().getCurrentTheme().getAccentColor())
                .setShowLoading(false)
                .setOnFinished(callback));
        // Resets the enter-ad-skipped flag that applyIntentAdPolicy may have set, after the exit
        // ad has been requested.
        AdManager.getInstance().setEnterAdSkipped(false);
    }

    public static void showFeaturesInterstitial(Activity activity, Runnable callback) {
        // Counted under the "notes" key with start count 1 and interval count 20; unlike the other
        // two interstitials, it leaves the pending flag alone.
        AdManager.getInstance().showAd("ADMOB_INTERSTITIAL_FEATURES", new FeatureAdListener(activity, "notes")
                .setStartCount(1)
                .setIntervalCount(20)
                .setOnFinished(callback));
    }

    public static void showPendingAd(Activity activity) {
        if (interstitialPending) {
            // Cleared before showing, so repeated calls show the entry ad only once; null is
            // passed as its listener.
            interstitialPending = false;
            AdManager.getInstance().showEnterAd(activity, null);
        }
    }
}
