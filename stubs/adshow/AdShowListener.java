// Stand-in for the ad SDK's show callbacks: no ad is ever shown, so the caller's onFinished runs at once.
package adshow;

import android.app.Activity;

public abstract class AdShowListener {
    private Runnable onFinished;

    protected AdShowListener(Activity activity) {
    }

    public AdShowListener setOnFinished(Runnable onFinished) {
        this.onFinished = onFinished;
        return this;
    }

    public void reportNoAd() {
        if (onFinished != null) {
            onFinished.run();
        }
    }
}
