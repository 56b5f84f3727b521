package record;

import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

import app.util.PathConfig;
import util.Logger2;

/**
 * Records one audio clip at a time into the app's audio folder (AAC in an .m4a file). A
 * recording can be paused and resumed, stopped (the listener gets the file) or discarded.
 */
public class RecordManager {
    private static final long PROGRESS_INTERVAL = 100L;
    private static RecordManager instance;

    public interface RecordListener {
        void onRecordFinished(String path, int duration);

        /**
         * True while sound is being recorded, false when paused or stopped.
         */
        void updateRecordingState(boolean recording);

        /**
         * Recorded time in ms and the current loudness from 0 to 1.
         */
        void onRecordProgress(int duration, float level);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (recorder != null && active) {
                float level = 0f;
                try {
                    level = Math.min(1f, recorder.getMaxAmplitude() / 32767f);
                } catch (Exception e) {
                    Logger2.error("myout", "getMaxAmplitude: " + e);
                }
                if (listener != null) {
                    listener.onRecordProgress((int) getDuration(), level);
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };
    private RecordListener listener;
    private MediaRecorder recorder;
    private String path;
    private boolean active;
    /** Recorded time before the current stretch, in ms. */
    private long recordedTime;
    /** When the current stretch started (elapsed realtime). */
    private long stretchStart;

    public static synchronized RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    /**
     * Length of the clip at path in ms, read from the file; duration when it cannot be read.
     */
    public static int createSpanId(String path, int duration) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (value != null) {
                return Integer.parseInt(value);
            }
        } catch (Exception e) {
            Logger2.error("myout", "read audio duration: " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return duration;
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * True from start until stop or discard, paused or not.
     */
    public boolean isRecording() {
        return recorder != null;
    }

    /**
     * True while sound is being recorded (not paused).
     */
    public boolean isActive() {
        return active;
    }

    public boolean startRecording() {
        if (recorder != null) {
            return true;
        }
        String file = PathConfig.getAudioDir() + "record_" + System.currentTimeMillis() + ".m4a";
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioSamplingRate(44100);
            mediaRecorder.setAudioEncodingBitRate(96000);
            mediaRecorder.setOutputFile(file);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            Logger2.error("myout", "start recording: " + e);
            mediaRecorder.release();
            new File(file).delete();
            return false;
        }
        recorder = mediaRecorder;
        path = file;
        recordedTime = 0;
        stretchStart = SystemClock.elapsedRealtime();
        setActive(true);
        return true;
    }

    public void pauseRecording() {
        if (recorder == null || !active || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        try {
            recorder.pause();
        } catch (Exception e) {
            Logger2.error("myout", "pause recording: " + e);
            return;
        }
        recordedTime += SystemClock.elapsedRealtime() - stretchStart;
        setActive(false);
    }

    public void resumeRecording() {
        if (recorder == null || active || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        try {
            recorder.resume();
        } catch (Exception e) {
            Logger2.error("myout", "resume recording: " + e);
            return;
        }
        stretchStart = SystemClock.elapsedRealtime();
        setActive(true);
    }

    /**
     * Ends the recording and hands the file to the listener.
     */
    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        int duration = (int) getDuration();
        String file = path;
        boolean saved = release();
        if (saved && listener != null) {
            listener.onRecordFinished(file, duration);
        } else if (!saved) {
            new File(file).delete();
        }
    }

    /**
     * Ends the recording and deletes its file.
     */
    public void discardRecording() {
        if (recorder == null) {
            return;
        }
        String file = path;
        release();
        new File(file).delete();
    }

    private long getDuration() {
        return active ? recordedTime + SystemClock.elapsedRealtime() - stretchStart : recordedTime;
    }

    /**
     * Returns false when the recorder could not finish the file (e.g. nothing was recorded).
     */
    private boolean release() {
        boolean saved = true;
        try {
            recorder.stop();
        } catch (Exception e) {
            Logger2.error("myout", "stop recording: " + e);
            saved = false;
        }
        recorder.release();
        recorder = null;
        path = null;
        setActive(false);
        return saved;
    }

    private void setActive(boolean active) {
        this.active = active;
        handler.removeCallbacks(progressTask);
        if (active) {
            handler.post(progressTask);
        }
        if (listener != null) {
            listener.updateRecordingState(active);
        }
    }
}
