/*
 * Plays alert sounds on the alarm stream through one shared instance. play prepares a MediaPlayer
 * asynchronously, onPrepared starts it and posts stopRunnable for ten seconds later, and that stop
 * passes through scheduleStop, a 250 ms DelayedTaskHandler task and the IO executor before
 * stopPlayerIfCurrent acts. If the URI is DEFAULT_URI or setting up the player throws, play falls
 * back to the bundled R.raw.bongo sample through the SoundPool. The playing flag and playCount are
 * shared by these paths, and the methods that touch mediaPlayer are synchronized on the instance.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import app.common.AppCore;
import utils.DelayedExecutor;

import app.thread.DelayedTaskHandler;
import app.thread.ExecutorPools;

import note.reminder.notepad.notebook.R;

public class AlertPlayer implements SoundPool.OnLoadCompleteListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private static volatile AlertPlayer instance;
    /**
     * Maps a raw resource id to the SoundPool sample id returned by load, so each resource is
     * loaded once and later calls play the cached sample.
     */
    private final Map<Integer, Integer> soundIds = new HashMap<>();
    public static final Uri DEFAULT_URI = Uri.parse("content://media/default");
    private final SoundPool soundPool;
    private MediaPlayer mediaPlayer;
    /**
     * Set when play starts preparing and cleared by stopPlayer and onCompletion; onPrepared reads
     * it to skip starting a player stopped during preparation, and scheduleStop reads it to do
     * nothing when idle.
     */
    private boolean playing;
    /** Counts calls to play, so a stop queued for an earlier play can be told apart. */
    private volatile int playCount;
    /**
     * Posted with a ten-second delay once playback starts and removed by play and onCompletion;
     * when it fires it only queues the real stop.
     */
    private final Runnable stopRunnable = this::scheduleStop;

    private AlertPlayer() {
        soundPool = new SoundPool(5, AudioManager.STREAM_ALARM, 0);
        soundPool.setOnLoadCompleteListener(this);
    }

    public static AlertPlayer getInstance() {
        if (instance == null) {
            synchronized (AlertPlayer.class) {
                if (instance == null) {
                    instance = new AlertPlayer();
                }
            }
        }
        return instance;
    }

    private void stopInBackground(int count) {
        ExecutorPools.getIoExecutor().execute(() -> stopPlayerIfCurrent(count));
    }

    /**
     * Calls stop only on a player that is actually playing, but clears playing in every case, so a
     * player still preparing is cancelled when onPrepared sees the flag.
     */
    private synchronized void stopPlayer() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            playing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores the stop when play has run since count was captured. Example: scheduleStop captures
     * 3, play runs within the 250 ms delay and makes it 4, so the queued stop for 3 does nothing
     * and the new sound keeps playing.
     */
    private synchronized void stopPlayerIfCurrent(int count) {
        if (count == playCount) {
            stopPlayer();
        }
    }

    public void playSound(int resId) {
        try {
            // On the first call for a resource the sample is loaded and this call returns without
            // playing; a failed load (id 0) or no Application plays nothing and leaves the map
            // unchanged, so the next call tries again.
            Integer soundId = soundIds.get(resId);
            if (soundId == null) {
                Application core = AppCore.getInstance().getApplication();
                if (core != null) {
                    int id = soundPool.load(core, resId, 0);
                    if (id != 0) {
                        // Playback starts in onLoadComplete once the sample is loaded
                        soundIds.put(resId, id);
                        return;
                    }
                }
            }
            if (soundId != null) {
                soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void play(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            // DEFAULT_URI never reaches MediaPlayer: the thrown exception sends it to the catch
            // block, which plays the bundled sample.
            if (uri.equals(DEFAULT_URI)) {
                throw new IllegalStateException();
            }
            // Cancels a pending ten-second stop from an earlier play, and bumping playCount turns
            // any stop already queued past that point into a no-op.
            DelayedExecutor.getInstance().removeCallbacks(stopRunnable);
            playCount++;
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
            }
            // reset returns a reused player to its idle state so a new data source can be set even
            // while a previous sound is prepared or playing.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepareAsync();
            playing = true;
        } catch (Exception e) {
            playSound(R.raw.bongo);
        }
    }

    public void scheduleStop() {
        if (!playing) {
            return;
        }
        // Captures the current play number so the delayed stop can tell whether a newer play has
        // started meanwhile.
        final int count = playCount;
        DelayedTaskHandler.postTask("Ringtone-stop", () -> stopInBackground(count), 250L);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playing = false;
        DelayedExecutor.getInstance().removeCallbacks(stopRunnable);
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        try {
            // Plays whichever sample finished loading, completing the first playSound call for
            // that resource.
            soundPool.play(sampleId, 1.0f, 1.0f, 0, 0, 1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mp) {
        if (!playing) {
            // A stop was requested while preparing.
            return;
        }
        mp.start();
        // Caps the alert at about ten seconds plus the 250 ms stop delay, unless it completes
        // first.
        DelayedExecutor.getInstance().postDelayed(stopRunnable, 10000L);
    }
}
