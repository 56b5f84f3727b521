/*
 * Keeps one process-wide AdComponents holder and fills it on demand. Each public method first
 * checks AppConfig.adsEnabled and does nothing at all when it is false. init stores the callback
 * in a request store and writes the request builder, debug flag, device id, device model and app
 * name into the shared config. setSplashListener and loadAd put listeners into banner, native,
 * interstitial or reward stores, creating each store the first time it is needed. None of these
 * methods issues an ad request itself.
 */
package app.ads;

import android.content.Context;

import adstore.AdRequestStore;
import adstore.AdComponents;
import adstore.BannerStore;
import adstore.InterstitialAdStore;
import adstore.NativeAdStore;
import adstore.RewardAdStore;

import com.prisario.adv.request.RequestBuilder;

import common.AppConfig;

import adbase.AdCallback;
import adbase.AdStrings;

import device.DeviceInfo;

import adlistener.AdListener;
import adlistener.InterstitialAdListener;
import adlistener.NativeAdListener;
import adlistener.RewardAdListener;

import banner.BannerListener;

public class AdManager {
    /**
     * Volatile so that the unlocked read in getInstance sees a fully constructed object once
     * another thread has published it.
     */
    private static volatile AdManager instance;
    private final AdComponents adComponents = new AdComponents();

    private AdManager() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock after the first call, and the
     * inner test under the lock keeps two racing threads from each creating an instance.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public AdComponents getAdComponents() {
        return adComponents;
    }

    public void init(Context context, AdCallback adCallback) {
        if (AppConfig.adsEnabled) {
            AdRequestStore adRequestStore = adComponents.getRequestStore();
            // The request store is created once and then reused, so a second init call only
            // replaces its callback and rewrites the config fields.
            if (adRequestStore == null) {
                adRequestStore = new AdRequestStore();
                adComponents.setRequestStore(adRequestStore);
            }
            adRequestStore.setCallback(adCallback);
            adComponents.getConfig().setRequestBuilder(RequestBuilder.create());
            adComponents.getConfig().setDebug(AppConfig.debug);
            adComponents.getConfig().setDeviceId(DeviceInfo.getDeviceId());
            adComponents.getConfig().setDeviceModel(DeviceInfo.getDeviceModel());
            adComponents.getConfig().setAppName(context.getString(AdStrings.appName));
        }
    }

    public void setSplashListener(BannerListener bannerListener) {
        if (AppConfig.adsEnabled) {
            BannerStore bannerStore = adComponents.getBannerStore();
            if (bannerStore == null) {
                bannerStore = new BannerStore();
                adComponents.setBannerStore(bannerStore);
            }
            bannerStore.setListener(bannerListener);
        }
    }

    /**
     * Only registers the listener under adId in the store that matches its runtime subtype; a
     * listener that is none of the three subtypes is silently dropped.
     */
    public void loadAd(String adId, AdListener adListener) {
        if (AppConfig.adsEnabled) {
            if (adListener instanceof NativeAdListener) {
                NativeAdStore nativeAdStore = adComponents.getNativeAdStore();
                if (nativeAdStore == null) {
                    nativeAdStore = new NativeAdStore();
                    adComponents.setNativeAdStore(nativeAdStore);
                }
                nativeAdStore.putListener(adId, (NativeAdListener) adListener);
            } else if (adListener instanceof InterstitialAdListener) {
                InterstitialAdStore interstitialAdStore = adComponents.getInterstitialAdStore();
                if (interstitialAdStore == null) {
                    interstitialAdStore = new InterstitialAdStore();
                    adComponents.setInterstitialAdStore(interstitialAdStore);
                }
                interstitialAdStore.putListener(adId, (InterstitialAdListener) adListener);
            } else if (adListener instanceof RewardAdListener) {
                RewardAdStore rewardAdStore = adComponents.getRewardAdStore();
                if (rewardAdStore == null) {
                    rewardAdStore = new RewardAdStore();
                    adComponents.setRewardAdStore(rewardAdStore);
                }
                rewardAdStore.putListener(adId, (RewardAdListener) adListener);
            }
        }
    }

    public void setTestDevices(String[] deviceIds) {
        if (AppConfig.adsEnabled) {
            adComponents.getConfig().setTestDevices(deviceIds);
        }
    }
}
