/*
 * Adds a suppressed exception to a cause, using Throwable.addSuppressed when the runtime has it
 * and the PlatformSupport fallback otherwise. The SDK level is read once, by reflection, in a
 * holder class loaded on first use.
 */
package app.compat;

import app.check.ParamChecks;
import app.platform.PlatformSupport;

public class ThrowableSuppressionHelper extends PlatformSupport {

    private final boolean isSdkAtLeast(int sdkIntThreshold) {
        Integer sdkVersion = SdkVersionHolder.SDK_INT;
        // An unknown SDK level counts as new enough, so on a plain JVM the standard method is
        // used.
        return sdkVersion == null || sdkVersion.intValue() >= sdkIntThreshold;
    }

    @Override
    public void addSuppressed(Throwable cause, Throwable exception) {
        ParamChecks.checkNotNullParameter(cause, "cause");
        ParamChecks.checkNotNullParameter(exception, "exception");
        // Throwable.addSuppressed exists on Android from API 19 on.
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception);
        } else {
            super.addSuppressed(cause, exception);
        }
    }

    private static final class SdkVersionHolder {
        public static final SdkVersionHolder INSTANCE = new SdkVersionHolder();
        public static final Integer SDK_INT;

        // 通过反射读取 SDK_INT，非 Android 环境下为 null
        static {
            Integer sdk = null;
            try {
                Class<?> buildVersionClass = Class.forName("android.os.Build$VERSION");
                java.lang.reflect.Field sdkIntField = buildVersionClass.getField("SDK_INT");
                Object sdkFieldValue = sdkIntField.get(null);
                if (sdkFieldValue instanceof Integer) {
                    sdk = (Integer) sdkFieldValue;
                }
            } catch (Throwable e) {
                sdk = null;
            }
            // Zero or negative values are treated as unknown.
            SDK_INT = (sdk != null && sdk.intValue() > 0) ? sdk : null;
        }
    }
}
