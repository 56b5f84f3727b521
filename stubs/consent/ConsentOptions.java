// Stand-in for the ad-consent SDK's request options.
package consent;

/**
 * Holds the request flag and listener.
 */
public class ConsentOptions {
    boolean enabled;
    ConsentListener listener;

    public ConsentOptions setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ConsentOptions setListener(ConsentListener listener) {
        this.listener = listener;
        return this;
    }
}
