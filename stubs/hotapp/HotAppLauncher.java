// Stand-in for the app-wall (cross-promotion) SDK: there are no promoted apps, the count stays 0 and nothing opens.
package hotapp;

import android.app.Activity;
import android.content.Context;

import appwall.AppWallEvents;

public class HotAppLauncher {
    private static final HotAppLauncher INSTANCE = new HotAppLauncher();

    private HotAppLauncher() {
    }

    public static HotAppLauncher getInstance() {
        return INSTANCE;
    }

    public int getCount() {
        return 0;
    }

    /**
     * The count never changes, so listeners are never called.
     */
    public void addListener(AppWallEvents.Listener listener) {
    }

    public void removeListener(AppWallEvents.Listener listener) {
    }

    public void launch(Context context) {
    }

    public void show(Activity activity) {
    }

    public void showBanner(Context context, BannerListener listener) {
    }
}
