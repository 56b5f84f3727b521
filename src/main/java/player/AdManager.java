package player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.prisario.richeditorlibrary.entity.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * The video player: one MediaPlayer for a list of videos, kept across the player screen's
 * recreation. Listeners hear about the current video, its progress and play state on the main
 * thread. (Named AdManager in the callers; it has nothing to do with ads.)
 */
public class AdManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {
    private static final long PROGRESS_INTERVAL = 200;
    private static AdManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PlaybackListener> listeners = new ArrayList<>();
    private final List<Video> videos = new ArrayList<>();
    private int index;
    private MediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private boolean prepared;
    private boolean startWhenPrepared;
    private boolean pausedOnBackground;

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared && player.isPlaying()) {
                int position = player.getCurrentPosition();
                for (PlaybackListener listener : new ArrayList<>(listeners)) {
                    listener.onPlayProgress(position);
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void addListener(PlaybackListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    /**
     * Replaces the list and starts the video at the index (clamped into the list).
     */
    public void playVideos(ArrayList<Video> list, int startIndex) {
        videos.clear();
        if (list != null) {
            videos.addAll(list);
        }
        pausedOnBackground = false;
        if (videos.isEmpty()) {
            releasePlayer();
            notifyState(false);
            return;
        }
        play(Math.max(0, Math.min(startIndex, videos.size() - 1)));
    }

    /**
     * The current video; an empty one when the list is empty, so callers can always read it.
     */
    public Video getCurrentVideo() {
        if (index >= 0 && index < videos.size()) {
            return videos.get(index);
        }
        return new Video(null, "", 0, 0);
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            try {
                player.setDisplay(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public boolean isPausedOnBackground() {
        return pausedOnBackground;
    }

    public void setPausedOnBackground(boolean paused) {
        pausedOnBackground = paused;
    }

    public void pause() {
        startWhenPrepared = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        notifyState(false);
    }

    public void resume() {
        pausedOnBackground = false;
        if (player == null) {
            if (!videos.isEmpty()) {
                play(index);
            }
            return;
        }
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        player.start();
        notifyState(true);
        handler.removeCallbacks(progressTicker);
        handler.post(progressTicker);
    }

    public void togglePlay() {
        if (isPlaying()) {
            pause();
        } else {
            resume();
        }
    }

    public void playPrevious() {
        if (index > 0) {
            play(index - 1);
        }
    }

    public void playNext() {
        if (index + 1 < videos.size()) {
            play(index + 1);
        }
    }

    public void seekTo(int positionMs) {
        if (player != null && prepared) {
            player.seekTo(positionMs);
        }
    }

    /**
     * Stops and drops the player and the list; the next playVideos starts afresh.
     */
    public void release() {
        releasePlayer();
        videos.clear();
        index = 0;
        pausedOnBackground = false;
        notifyState(false);
    }

    /**
     * After a video of the list was deleted the list is stale: playback stops and the list is
     * dropped.
     */
    public void refresh() {
        release();
    }

    private void play(int newIndex) {
        releasePlayer();
        index = newIndex;
        Video video = videos.get(index);
        for (PlaybackListener listener : new ArrayList<>(listeners)) {
            listener.onVideoChanged(video, false);
        }
        notifyState(false);
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnVideoSizeChangedListener(this);
        startWhenPrepared = true;
        try {
            player.setDataSource(video.getPath());
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTicker);
        prepared = false;
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player = null;
        }
    }

    private void notifyState(boolean playing) {
        for (PlaybackListener listener : new ArrayList<>(listeners)) {
            listener.onPlayStateChanged(playing);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != player) {
            return;
        }
        prepared = true;
        Video video = getCurrentVideo();
        video.setDuration(mp.getDuration());
        if (mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
            video.setSize(mp.getVideoWidth(), mp.getVideoHeight());
        }
        for (PlaybackListener listener : new ArrayList<>(listeners)) {
            listener.onVideoChanged(video, video.getWidth() > 0 && video.getHeight() > 0);
        }
        if (startWhenPrepared && !pausedOnBackground) {
            resume();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mp != player || width <= 0 || height <= 0) {
            return;
        }
        Video video = getCurrentVideo();
        if (video.getWidth() != width || video.getHeight() != height) {
            video.setSize(width, height);
            for (PlaybackListener listener : new ArrayList<>(listeners)) {
                listener.onVideoChanged(video, true);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressTicker);
        for (PlaybackListener listener : new ArrayList<>(listeners)) {
            listener.onPlayProgress(mp.getDuration());
        }
        notifyState(false);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releasePlayer();
        notifyState(false);
        return true;
    }
}
