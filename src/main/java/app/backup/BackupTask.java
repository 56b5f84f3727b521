/*
 * Frames a versioned backup stream around data that subclasses read, write and apply. Writing
 * wraps the output in XorOutputStream and writes the 4-byte version from getVersion before the
 * subclass data. Restoring wraps the input in XorInputStream, then reads and checks that version.
 * readData parses the data for that version, applyData applies it, and a delayed cloud sync is
 * then scheduled. Cancellation is checked each time a subclass calls reportProgress.
 */
package app.backup;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.ByteUtils;

import app.common.FileUtils;
import app.common.IoUtils;
import util.Logger2;

import app.cloudsync.CloudSyncManager;

import app.backup.data.BackupCancelledException;
import app.backup.data.BackupFormatException;

public abstract class BackupTask<Data, OldData> implements BackupStreams.CancelChecker {

	protected BackupListener listener;

	public BackupTask(BackupListener backupListener) {
		listener = backupListener;
	}

	@Override
	public boolean isCancelled() {
		return listener.isCancelled();
	}

	public abstract int getVersion();

	protected abstract void applyData(Data data);

	public abstract Data readData(InputStream is, int version) throws IOException;

	protected abstract void writeData(OutputStream os) throws IOException;

	public final void writeToFile(String filePath) throws IOException {
		FileOutputStream fos = null;
		try {
			FileUtils.createFile(filePath, true);
			fos = new FileOutputStream(filePath);
			writeToStream(fos);
		} finally {
			IoUtils.closeQuietly(fos);
		}
	}

	public final void writeToStream(OutputStream os) throws IOException {
		os = new XorOutputStream(os);
		//写入版本号
		os.write(ByteUtils.intToBytes(getVersion()));
		writeData(os);
		os.flush();
	}

	public final void restoreFromStream(InputStream is) throws IOException, BackupFormatException {
		is = new XorInputStream(is);
		int count;
		byte[] buffer = new byte[4];
		// Only one read is made here, so if it returns fewer than four bytes the restore stops
		// with an IOException.
		count = is.read(buffer);

		if (count < 4) {
			throw new IOException("read size failed");
		}
		int version = ByteUtils.readInt(buffer);
		Logger2.d("myout", "restoreFromStream.version = " + version);
		// Zero or negative versions are rejected as an invalid format, and versions newer than
		// getVersion as unsupported. Older versions pass through to readData.
		if (version <= 0) {
			throw new IllegalStateException("Invalid format.");
		}
		if (version > getVersion()) {
			throw new BackupFormatException("Unsupported version.");
		}
		Data data = readData(is, version);
		applyData(data);
		CloudSyncManager.startSyncWithDelay();
	}

	protected void reportProgress(int progress) {
		// Throwing here unwinds the subclass's read or write work as soon as the listener reports
		// cancellation.
		if (listener.isCancelled()) {
			throw new BackupCancelledException();
		}
		listener.onProgress(progress);
	}
}
