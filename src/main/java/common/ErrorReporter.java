package common;

import android.app.Application;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.crash.CrashLogWriter;

/**
 * Writes a crash log for every uncaught exception, then hands the exception on to the handler that
 * was installed before, so the process still ends the usual way.
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {

    private static volatile ErrorReporter instance;

    private Application application;
    private Thread.UncaughtExceptionHandler previousHandler;

    public static ErrorReporter getInstance() {
        if (instance == null) {
            synchronized (ErrorReporter.class) {
                if (instance == null) {
                    instance = new ErrorReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Later calls are ignored, so the handler never wraps itself.
     */
    public synchronized void init(Application application) {
        if (this.application == null) {
            this.application = application;
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StringWriter writer = new StringWriter();
            writer.append("Model: ").append(Build.MODEL).append('\n');
            writer.append("SDK: ").append(String.valueOf(Build.VERSION.SDK_INT)).append('\n');
            writer.append("Thread: ").append(thread.getName()).append('\n');
            throwable.printStackTrace(new PrintWriter(writer));
            CrashLogWriter.writeCrashLog(application, writer.toString());
        } catch (Throwable ignored) {
            // A failing log write must not hide the original crash.
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
