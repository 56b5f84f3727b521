package app.util;

import android.text.TextUtils;
import android.util.Patterns;

public class UrlUtils {

    /**
     * True for a web address such as "example.com/a" or "https://example.com".
     */
    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches();
    }
}
