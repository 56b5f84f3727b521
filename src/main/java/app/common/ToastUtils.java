/*
 * Shows a short toast from any thread, built with the application context when there is one. The
 * resource-id overload resolves the text and hands it to the text overload.
 */
package app.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts. A call from a background thread is posted to the main looper.
 */
public class ToastUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(Context context, int resId) {
        show(context, context.getText(resId));
    }

    public static void show(Context context, final CharSequence text) {
        // Using the application context keeps the posted Runnable from holding on to the caller's
        // context until the main looper runs it.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
