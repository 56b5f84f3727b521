package clipboard;

/**
 * Callbacks of the note's audio player (KeyboardListenerManager). The editor registers one
 * PasteCallback while it is open.
 */
public class ClipboardCallbacks {

    public interface PasteCallback {
        /**
         * The clip played to its end.
         */
        void onPlayCompleted();

        /**
         * The clip could not be played; what is MediaPlayer's error code.
         */
        void onPlayError(int what);

        /**
         * Playback position and length of the clip, in ms, about twice a second while it plays.
         */
        void onPlayProgress(int position, int duration);

        /**
         * A new clip starts playing.
         */
        void onPlayStarted(String path);

        /**
         * Playback started (true) or paused or stopped (false).
         */
        void onPlayStateChanged(boolean playing);
    }
}
