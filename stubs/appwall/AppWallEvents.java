// Stand-in for the app-wall SDK's change callback; the stand-in's app list never changes.
package appwall;

public class AppWallEvents {

    public interface Listener {
        void onDataChanged();
    }
}
