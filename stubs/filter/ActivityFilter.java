// Stand-in for the ad SDK's filter of the screens an app-open ad may cover.
package filter;

import android.app.Activity;

public interface ActivityFilter {
    boolean accept(Activity activity);
}
