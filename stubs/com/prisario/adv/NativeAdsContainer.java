// Stand-in for the ad SDK's native ad slot: it stays empty, no ad ever loads.
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeAdsContainer extends FrameLayout {

    public interface OnNativeViewChangedListener {
        void onNativeViewChanged(NativeAdView nativeAdView);
    }

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No ad view ever arrives, so the listener is never called.
     */
    public void setOnNativeViewChangedListener(OnNativeViewChangedListener listener) {
    }
}
