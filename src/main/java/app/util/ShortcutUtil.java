/*
 * Manages launcher shortcuts for notes: a fixed set of four dynamic "create" shortcuts, per-note
 * dynamic shortcuts, and pinned home-screen shortcuts. Per-note shortcuts share buildShortcutInfo,
 * which uses the note id as the shortcut id and the first ten characters of the note's text as its
 * label. They also share an icon bitmap that is drawn once and kept in bitmapCache. Pinning checks
 * PermissionAdapter first. Depending on the result, a dialog asks the user to grant the
 * permission, or the pin requests run on the quick executor.
 */
package app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.helper.NotePlainTextEditor;
import app.helper.NotePreferences;
import app.thread.ExecutorPools;

import util.Logger2;
import util.ScreenUtils;
import app.common.ToastUtils;
import util.VersionUtils;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import permission.vendor.PermissionAdapter;
import permission.vendor.PermissionCodes;

import dialog.Dialog2;
import dialog.DialogUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

public class ShortcutUtil {
	/**
	 * Keyed by resource id. getIconBitmap evicts an entry when it finds the bitmap recycled and
	 * draws a new one.
	 */
	private static Map<Integer, Bitmap> bitmapCache = new HashMap<>();

	/**
	 * 创建动态快捷方式
	 */
	public static void createShortcuts(Context context) {
		// Dynamic shortcuts need API 25 (N_MR1), so older versions return without doing anything.
		if (!VersionUtils.isSdkAtLeast(Build.VERSION_CODES.N_MR1)) {
			return;
		}
		try {
			List<ShortcutInfoCompat> shortcuts = ShortcutManagerCompat.getDynamicShortcuts(context);
			// Only the first existing shortcut is checked. If it targets NoteEditActivity, the set
			// is left as is. Otherwise removeAllDynamicShortcuts runs before the four shortcuts are added again. An
			// empty list goes straight to adding.
			if (!shortcuts.isEmpty()) {
				ComponentName comp = shortcuts.get(0).getActivity();
				if (comp == null || !NoteEditActivity.class.getName().equals(comp.getClassName())) {
					ShortcutManagerCompat.removeAllDynamicShortcuts(context);
				} else {
					return;
				}
			}

			// The four shortcuts differ in id, icon, label and intent extras. The record shortcut
			// reuses createIntent type 1, like create_note, and adds openRecordOnCreate; only the
			// attachment shortcut sets fromShortcut.
			List<ShortcutInfoCompat> shortcutInfos = new ArrayList<>(4);
			shortcutInfos.add(new ShortcutInfoCompat.Builder(context, "shortcut_create_note")
					.setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_create_note))
					.setShortLabel(context.getString(R.string.shortcut_create_note))
					.setLongLabel(context.getString(R.string.shortcut_create_note))
					.setIntent(NoteEditActivity.createIntent(context, null, 1).putExtra("hideEnterAd", true))
					.build());

			shortcutInfos.add(new ShortcutInfoCompat.Builder(context, "shortcut_create_note_list")
					.setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_create_note_list))
					.setShortLabel(context.getString(R.string.shortcut_create_note_list))
					.setLongLabel(context.getString(R.string.shortcut_create_note_list))
					.setIntent(NoteEditActivity.createIntent(context, null, 2).putExtra("hideEnterAd", true))
					.build());

			shortcutInfos.add(new ShortcutInfoCompat.Builder(context, "shortcut_create_note_attachment")
					.setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_create_note_attachment))
					.setShortLabel(context.getString(R.string.shortcut_create_note_attachment))
					.setLongLabel(context.getString(R.string.shortcut_create_note_attachment))
					.setIntent(NoteEditActivity.createIntent(context, null, 3).putExtra("hideEnterAd", true).putExtra("fromShortcut", true))
					.build());

			shortcutInfos.add(new ShortcutInfoCompat.Builder(context, "shortcut_create_note_record")
					.setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_create_note_record))
					.setShortLabel(context.getString(R.string.shortcut_create_note_record))
					.setLongLabel(context.getString(R.string.shortcut_create_note_record))
					.setIntent(NoteEditActivity.createIntent(context, null, 1).putExtra("hideEnterAd", true).putExtra("openRecordOnCreate", true))
					.build());
			// Any exception is only logged. If removeAllDynamicShortcuts already ran and adding
			// then throws, no dynamic shortcuts remain.
			ShortcutManagerCompat.addDynamicShortcuts(context, shortcutInfos);
		} catch (Exception e) {
			Logger2.error("ShortcutUtil", e);
		}
	}

	// 创建快捷方式
	private static void createHomeScreenShortcut(Context context, Note note) {
		// A missing icon or a false result from requestPinShortcut shows the failure toast. Exceptions are
		// only logged.
		try {
			Bitmap iconBitmap = getIconBitmap(context, R.mipmap.shortcut_icon);
			if (iconBitmap == null) {
				ToastUtils.show(context, R.string.send_home_screen_failed);
				return;
			}
			ShortcutInfoCompat shortcutInfo = buildShortcutInfo(context, note, iconBitmap);
			if (!ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, null)) {
				ToastUtils.show(context, R.string.send_home_screen_failed);
			}
		} catch (Exception e) {
			Logger2.error("ShortcutUtil", e);
		}
	}

	public static void addNotesShortcuts(final Activity activity, final List<Note> noteList) {
		final PermissionAdapter adapter = PermissionAdapter.getInstance();
		PermissionCodes permissionCodes = adapter.checkPermission(activity, 16);
		final PermissionCodes codes = permissionCodes;
		// A status of 1, or a status of 2 while isShortcutPermission is set, shows the permission
		// dialog. Any other status pins right away.
		if (permissionCodes.getStatus() != 1 && (permissionCodes.getStatus() != 2
				|| !NotePreferences.getInstance().isShortcutPermission())) {
			// One pin request is made per note, in list order, off the caller's thread. Each
			// failure shows its own toast.
			ExecutorPools.getQuickExecutor().execute(new Runnable() {
				@Override
				public void run() {
					for (Note note : noteList) {
						createHomeScreenShortcut(activity, note);
					}
				}
			});
			return;
		}
		// Nothing is pinned on this path; shortcuts are created only if the caller asks again
		// after the user grants the permission.
		showPermissionDialog(activity, adapter, codes);
	}

	public static void addNoteShortcut(final Activity activity, final Note note) {
		addNotesShortcuts(activity, Arrays.asList(note));
	}

	/**
	 * 创建快捷方式 Note
	 */
	private static ShortcutInfoCompat buildShortcutInfo(Context context, Note note, Bitmap iconBitmap) {
		IconCompat shortcutIcon = IconCompat.createWithBitmap(iconBitmap);
		Intent intent = NoteEditActivity.editIntent(context, note.getId());
		// The note id picks the note to open, and unlockIfNeed is added after the launch options
		// are applied.
		PendingIntents.applyLaunchOptions(intent, true, true);
		intent.putExtra("unlockIfNeed", true);
		// The label is the first 10 characters of the note's plain text: "Shopping list for
		// Monday" becomes "Shopping l". Empty text gives "untitled".
		String shortText = new NotePlainTextEditor(context, note).getFullText().toString();
		if (shortText.length() > 10) {
			shortText = shortText.substring(0, 10);
		}
		if (TextUtils.isEmpty(shortText)) {
			shortText = "untitled";
		}
		// The note id serves as the shortcut id, so adding a shortcut again for the same note
		// reuses that id.
		return new ShortcutInfoCompat.Builder(context, String.valueOf(note.getId()))
				.setIcon(shortcutIcon)
				.setShortLabel(shortText)
				.setLongLabel(shortText)
				.setIntent(intent)
				.build();
	}

	/**
	 * 绘制快捷方式图标
	 */
	private static Bitmap drawIconBitmap(Context context, int resId, int iconSize) {
		Bitmap iconBitmap = null;
		try {
			// RGB_565 has no alpha, so the dark 0xff252525 fill shows through the drawable's
			// transparent parts. A failure after createBitmap, such as a null drawable at
			// setBounds, is logged and the unfinished bitmap is still returned. Null comes back
			// only when createBitmap itself fails.
			iconBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.RGB_565);
			Drawable logo = AppCompatResources.getDrawable(context, resId);
			logo.setBounds(0, 0, iconSize, iconSize);
			// 创建画布用于绘制图像
			Canvas canvas = new Canvas(iconBitmap);
			canvas.drawColor(0xff252525);
			logo.draw(canvas);
		} catch (Exception e) {
			Logger2.error("ShortcutUtil", e);
		}
		return iconBitmap;
	}

	/**
	 * 获取缓存的快捷方式图标，缓存失效时重新绘制
	 */
	private static Bitmap getIconBitmap(Context context, int resId) {
		Bitmap bitmap = bitmapCache.get(resId);
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				return bitmap;
			} else {
				bitmapCache.remove(resId);
			}
		}
		// The icon is a square one fifth of the screen width, so a 1080 px wide screen gives a 216
		// px icon.
		int iconSize = ScreenUtils.getScreenWidth(context) / 5;
		Bitmap iconBitmap = drawIconBitmap(context, R.mipmap.shortcut_icon, iconSize);
		if (iconBitmap == null) {
			return null;
		}
		bitmapCache.put(resId, iconBitmap);
		return iconBitmap;
	}

	/**
	 * 显示权限提示弹窗
	 */
	private static void showPermissionDialog(final Activity activity, final PermissionAdapter adapter, final PermissionCodes codes) {
		Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(activity);
		builder.title = activity.getString(R.string.permission_title);
		// The message is formatted with the permission codes' description.
		builder.message = activity.getString(R.string.permission_shortcut, codes.getDescription());
		builder.positiveText = activity.getString(R.string.permission_open);
		builder.negativeText = activity.getString(R.string.cancel);
		builder.positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				adapter.grantPermission(activity, codes);
				// Clearing this preference means a later addNotesShortcuts call that sees status 2
				// goes straight to pinning instead of showing the dialog again.
				NotePreferences.getInstance().setShortcutPermission(false);
				DialogUtils.dismissAll();
			}
		};
		Dialog2.show(activity, builder);
	}

	public static void addDynamicShortcut(Context context, Note note) {
		// Unlike pinning, this adds a single note's dynamic shortcut with no permission check or
		// toast, and it returns silently when no icon can be drawn.
		try {
			Bitmap iconBitmap = getIconBitmap(context, R.mipmap.shortcut_icon);
			if (iconBitmap == null) {
				return;
			}
			ShortcutInfoCompat shortcutInfo = buildShortcutInfo(context, note, iconBitmap);
			List<ShortcutInfoCompat> shortcutInfos = new ArrayList<>();
			shortcutInfos.add(shortcutInfo);
			ShortcutManagerCompat.addDynamicShortcuts(context, shortcutInfos);
		} catch (Exception e) {
			Logger2.error("ShortcutUtil", e);
		}
	}
}
