package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import app.thread.ExecutorPools;

import utils.DelayedExecutor;
import app.common.FileUtils;
import app.common.ToastUtils;

import note.reminder.notepad.notebook.R;

public class ShareUtils {
	/**
	 * Only files whose names start with "share_" are removed. A missing or empty directory returns
	 * early, and any exception is printed and swallowed.
	 */
	public static void clearShareFiles() {
		try {
			String shareDir = PathConfig.getShareDir();
			File[] shareFiles = new File(shareDir).listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.startsWith("share_");
				}
			});
			if (shareFiles == null || shareFiles.length <= 0) {
				return;
			}
			for (File file : shareFiles) {
				FileUtils.deleteFile(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String copyToShareFile(String filePath, String ext) {
		// A path that already has an extension is shared as it is. Only an extensionless file is
		// copied: "/x/img123" with ".jpg" becomes "<shareDir>share_img123.jpg". If the copy fails,
		// the original path is returned.
		if (!TextUtils.isEmpty(FileUtils.getFileExtension(filePath, true))) {
			return filePath;
		}
		File file = new File(filePath);
		String shareName = "share_" + file.getName() + ext;
		String outPath = PathConfig.getShareDir() + shareName;
		if (StreamUtils.copyFile(filePath, outPath)) {
			return outPath;
		}
		return filePath;
	}

	public static String getMimeType(String filePath) {
		// The MIME type is found in order: the path's extension through MimeTypeMap, then
		// URLConnection's guess from the file name, then the generic binary type.
		String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		if (!TextUtils.isEmpty(mimeType)) {
			return mimeType;
		}
		mimeType = URLConnection.guessContentTypeFromName(new File(filePath).getName());
		if (!TextUtils.isEmpty(mimeType)) {
			return mimeType;
		}
		return "application/octet-stream";
	}

	public static Uri getFileUri(Context context, File file) {
		Uri contentUri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			contentUri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), file);
		}
		if (contentUri == null) {
			contentUri = Uri.fromFile(file);
		}
		return contentUri;
	}

	/**
	 * 获取分享用的文件Uri，文件名没有扩展名时以 ext 补全
	 */
	private static Uri getShareUri(Context context, String filePath, String ext) {
		// The result is null for a missing path, a directory, or any exception. shareImage and
		// shareImages take a null as the signal to fall back to copying the file. The
		// four-argument getUriForFile attaches newName as the display name the receiving app sees.
		try {
			File file = new File(filePath);
			if (file.exists() && !file.isDirectory()) {
				String newName;
				if (TextUtils.isEmpty(FileUtils.getFileExtension(file.getAbsolutePath(), true))) {
					newName = file.getName() + ext;
				} else {
					newName = file.getName();
				}
				if (!TextUtils.isEmpty(newName)) {
					return FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), file, newName);
				}
				return FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), file);
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static void shareImageInBackground(String filePath, Context context) {
		// Runs on the IO executor, so the copy happens off the caller's thread. Only the chooser
		// launch is handed to DelayedExecutor.
		String s = copyToShareFile(filePath, ".jpg");
		DelayedExecutor.getInstance().post(new Runnable() {
			@Override
			public void run() {
				shareFileWithType(context, "image/*", context.getString(R.string.share), context.getString(R.string.share_failed), s);
			}
		});
	}

	private static void shareImagesInBackground(List<String> filePaths, Context context) {
		// The list keeps input order; each entry is either the share copy or, when no copy was
		// needed or it failed, the original path.
		List<String> shareImages = new ArrayList<>(filePaths.size());
		for (String filePath : filePaths) {
			shareImages.add(copyToShareFile(filePath, ".jpg"));
		}
		DelayedExecutor.getInstance().post(new Runnable() {
			@Override
			public void run() {
				shareMultipleWithType(context, "image/*", context.getString(R.string.share), context.getString(R.string.share_failed), Integer.MAX_VALUE, shareImages);
			}
		});
	}

	public static void shareFile(Context context, String filePath) {
		try {
			// Any failure, from URI creation or from starting the chooser, shows the share_failed
			// toast.
			String mimeType = getMimeType(filePath);
			Uri contentUri = getFileUri(context, new File(filePath));
			startShareIntent(context, mimeType, context.getString(R.string.share), contentUri);
		} catch (Exception e) {
			ToastUtils.show(context, R.string.share_failed);
		}
	}

	public static void shareAudios(Context context, List<String> audios) {
		shareMultipleWithType(context, "audio/*", context.getString(R.string.share), context.getString(R.string.share_failed), Integer.MAX_VALUE, audios);
	}

	/**
	 * Sends the text; where there are files, they go with it.
	 */
	public static void shareFiles(Context context, String text, List<String> files) {
		// With no files, the text goes through shareText, which applies its own empty-text check
		// and length cap.
		if (files.isEmpty()) {
			shareText(context, text);
			return;
		}
		try {
			ArrayList<Uri> uris = new ArrayList<>();
			for (String file : files) {
				uris.add(getFileUri(context, new File(file)));
			}
			Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			intent.putExtra(Intent.EXTRA_TEXT, text);
			// A wildcard type is used because the files may be of mixed kinds; the text rides
			// along as EXTRA_TEXT next to the streams.
			intent.setType("*/*");
			context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
		} catch (Exception e) {
			ToastUtils.show(context, R.string.share_failed);
		}
	}

	/**
	 * Recommends the app: its name and its store page, as text.
	 */
	public static void shareApp(Context context) {
		shareText(context, context.getString(R.string.share_app_text, context.getString(R.string.app_name),
				"https://play.google.com/store/apps/details?id=" + context.getPackageName()));
	}

	/**
	 * Any exception is left to the caller. Every caller shown wraps this in a try/catch and shows
	 * a toast.
	 */
	private static void startShareIntent(Context context, String mimeType, String shareTitle, Uri contentUri) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_STREAM, contentUri);
		intent.setType(mimeType);
		context.startActivity(Intent.createChooser(intent, shareTitle));
	}

	public static void shareUri(Context context, String mimeType, String shareTitle, String errorTitle, Uri contentUri) {
		try {
			startShareIntent(context, mimeType, shareTitle, contentUri);
		} catch (Exception e) {
			ToastUtils.show(context, errorTitle);
		}
	}

	private static void shareFileWithType(Context context, String mimeType, String shareTitle, String errorTitle, String filePath) {
		try {
			Uri contentUri = getFileUri(context, new File(filePath));
			startShareIntent(context, mimeType, shareTitle, contentUri);
		} catch (Exception e) {
			ToastUtils.show(context, errorTitle);
		}
	}

	/**
	 * A path that cannot be turned into a URI is skipped and its error printed; maxCount stops the
	 * loop once that many URIs are collected. Every caller passes Integer.MAX_VALUE, so no cap
	 * applies in practice. If no URI was made, the IllegalStateException reaches the outer catch
	 * and shows errorTitle.
	 */
	private static void shareMultipleWithType(Context context, String mimeType, String shareTitle, String errorTitle, int maxCount, List<String> fileList) {
		try {
			ArrayList<Uri> uris = new ArrayList<>();
			for (String s : fileList) {
				try {
					Uri contentUri = ShareUtils.getFileUri(context, new File(s));
					uris.add(contentUri);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (uris.size() >= maxCount) {
					break;
				}
			}
			if (uris.isEmpty()) {
				throw new IllegalStateException();
			}
			startShareMultipleIntent(context, mimeType, shareTitle, uris);
		} catch (Exception e) {
			ToastUtils.show(context, errorTitle);
		}
	}

	private static void startShareMultipleIntent(Context context, String mimeType, String shareTitle, ArrayList<Uri> uris) {
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		intent.setType(mimeType);
		context.startActivity(Intent.createChooser(intent, shareTitle));
	}

	public static void shareImage(Context context, String filePath) {
		// From N on, a direct FileProvider URI is tried first. Below N, or when getShareUri
		// returns null, the work moves to the IO executor to copy the file and share it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri contentUri = getShareUri(context, filePath, ".jpg");
			if (contentUri != null) {
				shareUri(context, "image/*", context.getString(R.string.share), context.getString(R.string.share_failed), contentUri);
				return;
			}
		}
		ExecutorPools.getIoExecutor().execute(() -> shareImageInBackground(filePath, context));
	}

	public static void shareImages(Context context, List<String> filePaths) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			boolean error = false;
			ArrayList<Uri> uris = new ArrayList<>();
			// All or nothing: the first path without a URI abandons the direct attempt. The whole
			// list, including paths that already succeeded, then goes through the copying path.
			for (String filePath : filePaths) {
				Uri contentUri = getShareUri(context, filePath, ".jpg");
				if (contentUri != null) {
					uris.add(contentUri);
				} else {
					error = true;
					break;
				}
			}
			if (!error) {
				try {
					startShareMultipleIntent(context, "image/*", context.getString(R.string.share), uris);
				} catch (Exception e) {
					ToastUtils.show(context, R.string.share_failed);
				}
				return;
			}
		}
		ExecutorPools.getIoExecutor().execute(() -> shareImagesInBackground(filePaths, context));
	}

	public static void shareText(Context context, String text) {
		try {
			// Null or empty text shows the no_share_data toast and sends nothing.
			if (TextUtils.isEmpty(text)) {
				ToastUtils.show(context, context.getResources().getString(R.string.no_share_data));
				return;
			}
			// A single trailing newline is dropped, then the text is capped at 16 * 1024 = 16384
			// characters, so a 20000-character note sends its first 16384. Unlike the file shares,
			// this starts the intent directly, without a chooser.
			if (text.endsWith("\n")) {
				text = text.substring(0, text.length() - 1);
			}
			String newText = text.length() > 16 * 1024 ? text.substring(0, 16 * 1024) : text;
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(Intent.EXTRA_TEXT, newText);
			intent.setType("text/plain");
			context.startActivity(intent);
		} catch (Exception e) {
			ToastUtils.show(context, R.string.share_failed);
		}
	}

	public static void shareVideo(Context context, String filePath) {
		shareFileWithType(context, "video/*", context.getString(R.string.share), context.getString(R.string.share_failed), filePath);
	}

	public static void shareVideos(Context context, List<String> videos) {
		shareMultipleWithType(context, "video/*", context.getString(R.string.share), context.getString(R.string.share_failed), Integer.MAX_VALUE, videos);
	}

}
