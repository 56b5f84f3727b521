// Stand-in for the app-wall SDK's banner options; no banner is ever shown.
package hotapp;

public class BannerListener {

    public BannerListener setShowCloseButton(boolean show) {
        return this;
    }
}
