package lifecycle;

/**
 * Hears of a fragment's view going away and of the fragment resuming.
 */
public interface LifecycleCallback {

    void onViewDestroyed();

    void onResume();
}
