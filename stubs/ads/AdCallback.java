// Stand-in for the ad SDK's setup options: accepted and dropped, since no ad ever loads.
package ads;

import adconfig.RemoteConfigListener;

import filter.ActivityFilter;

public class AdCallback {

    public AdCallback setAutoLoad(boolean autoLoad) {
        return this;
    }

    public AdCallback setConfigLoaded(boolean loaded) {
        return this;
    }

    public AdCallback setAdTypeEnabled(int type, boolean enabled) {
        return this;
    }

    public AdCallback setAdTypeFlag(int type, boolean flag) {
        return this;
    }

    public AdCallback setActivityFilter(ActivityFilter filter) {
        return this;
    }

    public AdCallback setRemoteConfig(String url, RemoteConfigListener listener) {
        return this;
    }
}
