/*
 * Central source of the app's storage paths. Most getters append a subfolder either to
 * FileUtils.getRootDir() or to the ColorNotes folder under getBaseDir(). They then call ensureDir,
 * so the directory is in place before its path is handed back. getCloudSyncConfigPath and
 * getCameraFilePath only build file paths and create nothing. getBaseDir resolves the storage root
 * once and keeps it in storageRootCache for every later call.
 */
package app.util;

import android.os.Build;
import android.os.Environment;

import java.io.File;

import app.common.FileUtils;

public class PathConfig {
	public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

	private static String storageRootCache = null;


	/**
	 * If a plain file sits where the directory should be, it is deleted first, then the directory
	 * is created with any missing parents. The mkdirs result is not checked, so the caller gets
	 * the path back either way.
	 */
	private static void ensureDir(String dirPath) {
		File dir = new File(dirPath);
		if (dir.exists()) {
			if (!dir.isDirectory()) {
				FileUtils.deleteFile(dir);
			}
		}
		dir.mkdirs();
	}

	public static String getBackupDir() {
		// This backup folder sits under the base dir's ColorNotes folder, unlike
		// getLocalBackupDir, which uses the FileUtils root.
		String path = getColorNotesDir() + "backup/";
		ensureDir(path);
		return path;
	}

	public static String getCloudSyncConfigPath() {
		return FileUtils.getRootDir() + "backup_sync_config.json";
	}

	public static String getCameraFilePath() {
		return FileUtils.getRootDir() + "camera_uri.jpg";
	}

	public static String getDoodleBgDir() {
		String path = FileUtils.getRootDir() + "DoodleBg/";
		ensureDir(path);
		return path;
	}

	public static String getDoodleDir() {
		String path = FileUtils.getRootDir() + "doodle/";
		ensureDir(path);
		return path;
	}

	public static String getExportDirectory() {
		String path = getColorNotesDir() + "export/";
		ensureDir(path);
		return path;
	}

	public static String getFileDir() {
		String path = FileUtils.getRootDir() + "files/";
		ensureDir(path);
		return path;
	}

	public static String getExportFile(String fileName) {
		// Only the DCIM folder is ensured here; the ColorNotes subfolder in the returned path is
		// left for the writer to create.
		String dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
		ensureDir(dcim);
		return dcim + "/ColorNotes/" + fileName;
	}

	public static String getImageDir() {
		String path = FileUtils.getRootDir() + "images/";
		ensureDir(path);
		return path;
	}

	public static String getLocalBackupDir() {
		String path = FileUtils.getRootDir() + "backup/";
		ensureDir(path);
		return path;
	}

	public static String getDownloadDir() {
		String path = FileUtils.getRootDir() + "Download/";
		ensureDir(path);
		return path;
	}

	private static String getColorNotesDir() {
		String dir = getBaseDir() + "/ColorNotes/";
		ensureDir(dir);
		return dir;
	}

	public static String getAudioDir() {
		String path = FileUtils.getRootDir() + "audios/";
		ensureDir(path);
		return path;
	}

	public static String getBaseDir() {
		// The value is checked again inside the lock, so threads racing on the first call compute
		// and assign it only once.
		if (storageRootCache == null) {
			synchronized (PathConfig.class) {
				if (storageRootCache == null) {
					// On Android 10 (Q) and above, the public Documents folder is used and
					// created. Older versions use the external storage root, which is not passed
					// through ensureDir.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						storageRootCache = Environment.getExternalStoragePublicDirectory(Environment
								.DIRECTORY_DOCUMENTS).getAbsolutePath();
						ensureDir(storageRootCache);
					} else {
						storageRootCache = Environment.getExternalStorageDirectory().getAbsolutePath();
					}
				}
			}
		}
		return storageRootCache;
	}

	public static String getShareDir() {
		String path = FileUtils.getRootDir() + "share/";
		ensureDir(path);
		return path;
	}

	public static String getTempSharePath() {
		// The fixed name starts with "share_", so clearShareFiles in ShareUtils removes this file
		// along with the other share copies.
		return getShareDir() + "share_pic.jpg";
	}

	public static String getVideoDir() {
		String path = FileUtils.getRootDir() + "videos/";
		ensureDir(path);
		return path;
	}

}
