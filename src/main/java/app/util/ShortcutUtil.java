package app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.helper.NotePlainTextEditor;
import app.helper.NotePreferences;
import app.thread.ExecutorPools;

import app.common.Logger2;
import app.common.ScreenUtils;
import app.common.ToastUtils;
import app.common.VersionUtils;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import permission.vendor.PermissionAdapter;
import permission.vendor.PermissionCodes;

import app.dialog.Dialog2;
import app.dialog.DialogManager;

import z.j0_2;
import z.r0_2;

public class ShortcutUtil {
	/**
	 * Keyed by resource id. Recycled entries are dropped and redrawn on the next lookup.
	 */
	private static Map<Integer, Bitmap> bitmapCache = new HashMap<>();

	/**
	 * 创建动态快捷方式
	 */
	public static void createShortcuts(Context context) {
		// Dynamic shortcuts need API 25.
		if (!VersionUtils.isSdkAtLeast(25)) {
			return;
		}
		try {
			List<j0_2> shortcuts = r0_2.d(context);
			// Only the first existing shortcut is checked. If it targets NoteEditActivity, the set
			// is left as is. Otherwise r0_2.h runs before the four shortcuts are added again. An
			// empty list goes straight to adding.
			if (!shortcuts.isEmpty()) {
				ComponentName comp = shortcuts.get(0).c();
				if (comp == null || !NoteEditActivity.class.getName().equals(comp.getClassName())) {
					r0_2.h(context);
				} else {
					return;
				}
			}

			// The int passed to createIntent is 1, 2, 3 and then 1 again. The record shortcut
			// differs from the first only by openRecordOnCreate.
			List<j0_2> shortcutInfos = new ArrayList<>(4);
			shortcutInfos.add(new j0_2.a_2(context, "shortcut_create_note")
					.b(IconCompat.createWithResource(context, R.drawable.shortcut_create_note))
					.f(context.getString(R.string.shortcut_create_note))
					.e(context.getString(R.string.shortcut_create_note))
					.c(NoteEditActivity.createIntent(context, null, 1).putExtra("hideEnterAd", true))
					.a());

			shortcutInfos.add(new j0_2.a_2(context, "shortcut_create_note_list")
					.b(IconCompat.createWithResource(context, R.drawable.shortcut_create_note_list))
					.f(context.getString(R.string.shortcut_create_note_list))
					.e(context.getString(R.string.shortcut_create_note_list))
					.c(NoteEditActivity.createIntent(context, null, 2).putExtra("hideEnterAd", true))
					.a());

			shortcutInfos.add(new j0_2.a_2(context, "shortcut_create_note_attachment")
					.b(IconCompat.createWithResource(context, R.drawable.shortcut_create_note_attachment))
					.f(context.getString(R.string.shortcut_create_note_attachment))
					.e(context.getString(R.string.shortcut_create_note_attachment))
					.c(NoteEditActivity.createIntent(context, null, 3).putExtra("hideEnterAd", true).putExtra("fromShortcut", true))
					.a());

			shortcutInfos.add(new j0_2.a_2(context, "shortcut_create_note_record")
					.b(IconCompat.createWithResource(context, R.drawable.shortcut_create_note_record))
					.f(context.getString(R.string.shortcut_create_note_record))
					.e(context.getString(R.string.shortcut_create_note_record))
					.c(NoteEditActivity.createIntent(context, null, 1).putExtra("hideEnterAd", true).putExtra("openRecordOnCreate", true))
					.a());
			r0_2.a(context, shortcutInfos);
		} catch (Exception e) {
			Logger2.error("ShortcutUtil", e);
		}
	}

	// 创建快捷方式
	private static void createHomeScreenShortcut(Context context, Note note) {
		// A missing icon or a false result from r0_2.j shows the failure toast. Exceptions are
		// only logged.
		try {
			Bitmap iconBitmap = getIconBitmap(context, R.mipmap.shortcut_icon);
			if (iconBitmap == null) {
				ToastUtils.showToast(context, R.string.send_home_screen_failed);
				return;
			}
			j0_2 shortcutInfo = buildShortcutInfo(context, note, iconBitmap);
			if (!r0_2.j(context, shortcutInfo, null)) {
				ToastUtils.showToast(context, R.string.send_home_screen_failed);
			}
		} catch (Exception e) {
			Logger2.error("ShortcutUtil", e);
		}
	}

	public static void addNotesShortcuts(final Activity activity, final List<Note> noteList) {
		final PermissionAdapter adapter = PermissionAdapter.getInstance();
		PermissionCodes permissionCodes = adapter.checkPermission(activity, 16);
		final PermissionCodes codes = permissionCodes;
		// The dialog is shown only for status 1, or for status 2 while the shortcut-permission
		// preference is set. In every other case the shortcuts are created on the quick executor,
		// one per note in list order.
		if (permissionCodes.getStatus() != 1 && (permissionCodes.getStatus() != 2
				|| !NotePreferences.getInstance().isShortcutPermission())) {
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
		showPermissionDialog(activity, adapter, codes);
	}

	public static void addNoteShortcut(final Activity activity, final Note note) {
		addNotesShortcuts(activity, Arrays.asList(note));
	}

	/**
	 * 创建快捷方式 Note
	 */
	private static j0_2 buildShortcutInfo(Context context, Note note, Bitmap iconBitmap) {
		// The shortcut id is the note id, so adding the same note again reuses that id. The label
		// is the first 10 chars of the plain text; for example, "Shopping list" gives "Shopping
		// l". Empty text gives "untitled".
		IconCompat shortcutIcon = IconCompat.h(iconBitmap);
		Intent intent = NoteEditActivity.editIntent(context, note.getId());
		PendingIntents.applyLaunchOptions(intent, true, true);
		intent.putExtra("unlockIfNeed", true);
		String shortText = new NotePlainTextEditor(context, note).getFullText().toString();
		if (shortText.length() > 10) {
			shortText = shortText.substring(0, 10);
		}
		if (TextUtils.isEmpty(shortText)) {
			shortText = "untitled";
		}
		return new j0_2.a_2(context, String.valueOf(note.getId()))
				.b(shortcutIcon)
				.f(shortText)
				.e(shortText)
				.c(intent)
				.a();
	}

	/**
	 * 绘制快捷方式图标
	 */
	private static Bitmap drawIconBitmap(Context context, int resId, int iconSize) {
		Bitmap iconBitmap = null;
		try {
			// RGB_565 has no alpha, so the background is filled with 0xff252525 before the logo is
			// drawn. If drawing fails after the bitmap exists, that bitmap is still returned. Null
			// comes back only when creation itself fails.
			iconBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.RGB_565);
			Drawable logo = g.a_2.b(context, resId);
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
		// The icon is a square one fifth of the screen width; for example, 1080 px gives 216 px.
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
		builder.message = activity.getString(R.string.permission_shortcut, codes.getDescription());
		builder.positiveText = activity.getString(R.string.permission_open);
		builder.negativeText = activity.getString(R.string.cancel);
		builder.positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				adapter.grantPermission(activity, codes);
				// Clearing the preference means a later status 2 no longer brings the dialog back.
				NotePreferences.getInstance().setShortcutPermission(false);
				DialogManager.dismissDialog();
			}
		};
		Dialog2.show(activity, builder);
	}

	public static void addDynamicShortcut(Context context, Note note) {
		try {
			Bitmap iconBitmap = getIconBitmap(context, R.mipmap.shortcut_icon);
			// Without an icon, the shortcut is silently skipped.
			if (iconBitmap == null) {
				return;
			}
			j0_2 shortcutInfo = buildShortcutInfo(context, note, iconBitmap);
			List<j0_2> shortcutInfos = new ArrayList<>();
			shortcutInfos.add(shortcutInfo);
			r0_2.k(context, shortcutInfos);
		} catch (Exception e) {
			Logger2.error("ShortcutUtil", e);
		}
	}
}
