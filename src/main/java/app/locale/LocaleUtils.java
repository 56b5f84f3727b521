/*
 * Returns the three-letter ISO country code of the locale in the context's configuration, falling
 * back to the default JVM locale when that lookup throws or gives null, and returning null if both
 * fail.
 */
package app.locale;

import android.content.Context;

import java.util.Locale;

import util.Logger2;

public class LocaleUtils {
    //获取国家代码
    public static String getCountryIso3(Context context) {
        String code = null;

        // 尝试方式1：通过Resources.getConfiguration().locale获取用户设置的地区
        try {
            // An empty code is not null, so it is returned as is without trying the fallback.
            code = context.getResources().getConfiguration().locale.getISO3Country();
        } catch (Exception e) {
            // Errors are logged under the tag "LanguageUtils" and swallowed.
            Logger2.error("LanguageUtils", e);
        }

        // 若方式1获取失败，尝试方式2：通过Locale.getDefault()获取系统默认地区
        if (code == null) {
            try {
                code = Locale.getDefault().getISO3Country();
            } catch (Exception e) {
                Logger2.error("LanguageUtils", e);
            }
        }

        return code;
    }
}
