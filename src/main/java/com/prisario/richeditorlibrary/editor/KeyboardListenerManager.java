/*
 * A single shared instance owns one MediaPlayer. The player is reused from clip to clip and is
 * released only by close, by a failed play or by a player error. play, pause and stop update
 * currentPath and playing, then report the new state to the registered PasteCallback listeners.
 * The player's own completion and error callbacks clear the same two fields. While playing is
 * true, progressTask reposts itself every 500 ms to report position and duration.
 */
package com.prisario.richeditorlibrary.editor;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import clipboard.ClipboardCallbacks;
import util.Logger2;

/**
 * Plays the audio clips of a note, one at a time. The listeners hear about start, pause, stop,
 * completion, errors and progress on the main thread.
 */
public class KeyboardListenerManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * getInstance is synchronized, so concurrent first calls still create only one object.
     */
    private static KeyboardListenerManager instance;

    /**
     * Every notification loops over a copy of this list, so a listener may add or remove itself
     * inside its callback.
     */
    private final List<ClipboardCallbacks.PasteCallback> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // This check ends the chain: once stop, pause, completion or error clears playing or
            // the player, the task is not posted again.
            if (player != null && playing) {
                for (ClipboardCallbacks.PasteCallback listener : new ArrayList<>(listeners)) {
                    listener.onPlayProgress(player.getCurrentPosition(), player.getDuration());
                }
                handler.postDelayed(this, 500);
            }
        }
    };
    /**
     * Null before the first play and after releasePlayer; otherwise it is kept, in reset state,
     * between clips.
     */
    private MediaPlayer player;
    /**
     * Non-null only from a successful start until stop, completion or error; isShowing and pause
     * rely on it.
     */
    private String currentPath;
    /**
     * False while a clip is paused, with currentPath still set.
     */
    private boolean playing;

    public static synchronized KeyboardListenerManager getInstance() {
        if (instance == null) {
            instance = new KeyboardListenerManager();
        }
        return instance;
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    public void addListener(ClipboardCallbacks.PasteCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ClipboardCallbacks.PasteCallback listener) {
        listeners.remove(listener);
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isCurrentPath(String path) {
        return currentPath != null && currentPath.equals(path);
    }

    /**
     * True while a clip is loaded, playing or paused.
     */
    public boolean isShowing() {
        return currentPath != null;
    }

    /**
     * Stops whatever plays and starts the clip at path from its beginning.
     */
    public void play(String path) {
        // stop resets a loaded player, and setDataSource is accepted only on a player in its idle
        // state.
        stop();
        try {
            if (player == null) {
                player = new MediaPlayer();
                player.setOnCompletionListener(this);
                player.setOnErrorListener(this);
            }
            player.setDataSource(path);
            // prepare is synchronous, so the calling thread waits until the clip is loaded.
            player.prepare();
            player.start();
        } catch (Exception e) {
            Logger2.error("myout", "play audio failed: " + e);
            // A failed player is released rather than reset, so the next play builds a fresh one;
            // listeners get MEDIA_ERROR_UNKNOWN instead of the exception.
            releasePlayer();
            for (ClipboardCallbacks.PasteCallback listener : new ArrayList<>(listeners)) {
                listener.onPlayError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
            }
            return;
        }
        // State is set only after start succeeded, so a failure leaves currentPath null.
        currentPath = path;
        playing = true;
        for (ClipboardCallbacks.PasteCallback listener : new ArrayList<>(listeners)) {
            listener.onPlayStarted(path);
        }
        notifyPlaying();
        // Posted, not run, so the first progress report follows the start callbacks.
        handler.post(progressTask);
    }

    /**
     * Pauses the current clip, or goes on with it when it is paused.
     */
    public void pause() {
        // With nothing loaded this is a no-op and no state change is reported.
        if (player == null || currentPath == null) {
            return;
        }
        if (playing) {
            player.pause();
            playing = false;
        } else {
            player.start();
            playing = true;
            // Resuming restarts the progress chain, which stopped when playing went false.
            handler.post(progressTask);
        }
        notifyPlaying();
    }

    /**
     * Stops the current clip; the player is kept for the next one.
     */
    public void stop() {
        // Removed before the early return, so a leftover progress task is cleared even when
        // nothing is loaded.
        handler.removeCallbacks(progressTask);
        if (currentPath == null) {
            return;
        }
        if (player != null) {
            // reset returns the player to idle, ready for the next setDataSource.
            player.reset();
        }
        currentPath = null;
        playing = false;
        notifyPlaying();
    }

    public void dismiss() {
        stop();
    }

    /**
     * Stops the current clip and frees the player.
     */
    public void close() {
        stop();
        releasePlayer();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressTask);
        // Reset rather than released so the player is reused; only onPlayCompleted is sent, not
        // onPlayStateChanged.
        mp.reset();
        currentPath = null;
        playing = false;
        for (ClipboardCallbacks.PasteCallback listener : new ArrayList<>(listeners)) {
            listener.onPlayCompleted();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progressTask);
        // The errored player is released. Returning true marks the error as handled, so
        // MediaPlayer does not also call onCompletion.
        releasePlayer();
        currentPath = null;
        playing = false;
        for (ClipboardCallbacks.PasteCallback listener : new ArrayList<>(listeners)) {
            listener.onPlayError(what);
        }
        return true;
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Sends the value of playing at the moment of the call.
     */
    private void notifyPlaying() {
        for (ClipboardCallbacks.PasteCallback listener : new ArrayList<>(listeners)) {
            listener.onPlayStateChanged(playing);
        }
    }
}
