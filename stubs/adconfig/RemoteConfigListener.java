// Stand-in for the ad SDK's remote-config callback. The stand-in never fetches a config, so it is never called.
package adconfig;

import ads.AdCallback;
import ads.AdManager;

public interface RemoteConfigListener {
    void onConfigLoaded(AdManager adManager, AdCallback callback);
}
