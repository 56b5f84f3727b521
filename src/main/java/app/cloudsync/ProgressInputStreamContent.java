/*
 * Supplies a file's bytes as Drive upload content while turning the bytes read into a progress
 * value for a BackupListener. Progress starts at progressOffset and climbs toward 99 in proportion
 * to the share of the file read. Each read also checks the listener for cancellation.
 */
package app.cloudsync;

import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.client.util.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import app.backup.BackupListener;
import app.backup.data.BackupCancelledException;

public class ProgressInputStreamContent extends AbstractInputStreamContent {
    private final File file;
    private BackupListener listener;
    private int progressOffset;
    private int progressScale;
    private long totalLength;
    private long bytesRead;

    public ProgressInputStreamContent(String type, File file, BackupListener listener, int progressOffset) {
        super(type);
        this.file = Preconditions.checkNotNull(file);
        this.listener = listener;
        this.progressOffset = progressOffset;
        // Range left above the offset, capped at 99; e.g. offset 40 gives 59, so reading half the
        // file reports 40 + 29 = 69; an offset of 99 or more gives 0 and progress stays at the
        // offset.
        this.progressScale = Math.max(0, 99 - progressOffset);
        // Captured once here, while getLength reads the file size on every call.
        this.totalLength = file.length();
    }

    @Override
    public ProgressInputStreamContent setCloseInputStream(boolean closeInputStream) {
        return (ProgressInputStreamContent) super.setCloseInputStream(closeInputStream);
    }

    @Override
    public InputStream getInputStream() throws FileNotFoundException {
        // Reset for every new stream so a retried upload, allowed by retrySupported, counts from
        // zero again.
        bytesRead = 0;
        return new FileInputStream(file) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                // End of stream returns -1, which adds nothing.
                bytesRead += Math.max(n, 0);
                int progress = progressOffset;
                if (progressScale > 0 && totalLength > 0) {
                    float par = 1f * bytesRead / totalLength;
                    progress = (int) (progress + progressScale * par);
                }
                if (listener != null) {
                    // Cancellation is checked on every read, so it takes effect at the next chunk
                    // read.
                    if (listener.isCancelled()) {
                        throw new BackupCancelledException();
                    }
                    listener.onProgress(progress);
                }
                return n;
            }
        };
    }

    @Override
    public long getLength() {
        return file.length();
    }

    @Override
    public ProgressInputStreamContent setType(String type) {
        return (ProgressInputStreamContent) super.setType(type);
    }

    @Override
    public boolean retrySupported() {
        return true;
    }
}
