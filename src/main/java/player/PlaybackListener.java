package player;

import com.prisario.richeditorlibrary.entity.Video;

/**
 * What the video player reports; always on the main thread.
 */
public interface PlaybackListener {

    /**
     * A new current video; hasVideo is false until its picture size is known.
     */
    void onVideoChanged(Video video, boolean hasVideo);

    void onPlayProgress(int positionMs);

    void onPlayStateChanged(boolean playing);
}
