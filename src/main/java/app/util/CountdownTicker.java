/*
 * A process-wide countdown that runs on the main looper, ticking once per second and reporting the
 * remaining seconds to registered listeners. Each tick also writes "seconds:timestamp" into
 * NotePreferences, so restoreCountdown can rebuild the countdown by subtracting the whole seconds
 * elapsed since then. startCountdown posts the first tick at once without decrementing, so
 * listeners first see the full starting value.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.helper.NotePreferences;
import util.Logger2;

public class CountdownTicker extends Handler implements Runnable{
    private int remaining;
    /**
     * Set by startCountdown so the first run reports the starting value instead of one less.
     */
    private boolean skipNextDecrement;
    private final List<TickListener> listeners = new ArrayList<>();
    private static volatile CountdownTicker instance;

    public static CountdownTicker getInstance() {
        if (instance == null) {
            synchronized (CountdownTicker.class) {
                if (instance == null) {
                    instance = new CountdownTicker();
                }
            }
        }
        return instance;
    }

    public interface TickListener {
        void onTick(int seconds, boolean changed);
    }

    private CountdownTicker() {
        super(Looper.getMainLooper());
    }

    /**
     * For example, startDefaultCountdown first reports 30, then 29, 28 and so on each second. The
     * run that reports 0 posts nothing further.
     */
    @Override
    public void run() {
        if (skipNextDecrement) {
            skipNextDecrement = false;
        } else {
            remaining--;
        }
        notifyListeners(remaining);
        if (remaining > 0) {
            postDelayed(this, 1000);
        }
    }

    private void notifyListeners(int seconds) {
        // Persisting on every tick, including the final 0, gives restoreCountdown the latest value
        // to read back.
        NotePreferences.getInstance().setTickData(seconds + ":" + System.currentTimeMillis());
        for (TickListener listener : listeners) {
            // The changed flag passed to listeners is always true here.
            listener.onTick(seconds, true);
        }
    }

    private void startCountdown(int seconds) {
        skipNextDecrement = true;
        remaining = seconds;
        // A countdown still ticking is replaced, so only one chain of ticks runs.
        removeCallbacks(this);
        post(this);
    }

    public void addListener(TickListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Example: stored "20:t" read at t+7500 ms gives 7 elapsed seconds, and the countdown restarts
     * at 13. A malformed value, a timestamp not in the past, or a countdown already run out is
     * logged and cleared to an empty string.
     */
    public void restoreCountdown() {
        String tickData = NotePreferences.getInstance().getTickData();
        if (!TextUtils.isEmpty(tickData) && tickData.contains(":")) {
            try {
                String[] timeStamp = tickData.split(":");
                if (timeStamp.length == 2) {
                    int leftCount = Integer.parseInt(timeStamp[0]);
                    long currMs = System.currentTimeMillis();
                    long lastMs = Long.parseLong(timeStamp[1]);
                    if (currMs > lastMs) {
                        // Integer division truncates, so a partial second is not subtracted.
                        int deltaSecond = (int) ((currMs - lastMs) / 1000);
                        int remainingSeconds = leftCount - deltaSecond;
                        if (remainingSeconds > 0) {
                            startCountdown(remainingSeconds);
                            return;
                        }
                        throw new IllegalStateException("over date tickDate");
                    } else {
                        throw new IllegalStateException("invalid tickData");
                    }
                } else {
                    throw new IllegalStateException("invalid tickData");
                }
            } catch (Exception e) {
                Logger2.d("myout", e.toString());
                NotePreferences.getInstance().setTickData("");
            }
        }
    }

    public int getRemaining() {
        return remaining;
    }

    public void removeListener(TickListener listener) {
        listeners.remove(listener);
    }

    public void startDefaultCountdown() {
        startCountdown(30);
    }
}
