// Stand-in for the ad-consent SDK's result callback.
package consent;

public interface ConsentListener {
    void onResult(int status);
}
