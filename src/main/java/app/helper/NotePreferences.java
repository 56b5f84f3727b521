/*
 * Singleton store of note settings built on BasePreferences, created with the name "note". Most
 * methods read or write a single key, and each getter supplies its own default when the key is
 * absent. It covers sorting and view mode, trash retention, date and time kinds, clipboard
 * detection, fonts and covers, backup sync bookkeeping, server root URLs and the reminder
 * ringtone. getDeleteMode is derived from the retention days instead of being stored.
 */
package app.helper;

import app.emoji.ThemeCatalog;

import android.net.Uri;

import app.util.AlertPlayer;

import preference.BasePreferences;

/**
 * SharedPreferences for note-related settings.
 */
public class NotePreferences extends BasePreferences {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile NotePreferences instance;

    private NotePreferences() {
        super("note");
    }

    public static NotePreferences getInstance() {
        // The lock is taken only while the instance is still null, and the second check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (NotePreferences.class) {
                if (instance == null) {
                    instance = new NotePreferences();
                }
            }
        }
        return instance;
    }

    public boolean isSortCheckedItem() {
        return getBoolean("preference_sort_checked_item", false);
    }

    public void setSortCheckedItem(boolean sort) {
        putBoolean("preference_sort_checked_item", sort);
    }

    public boolean isEnglishSwitch() {
        return getBoolean("pref_english_switch", false);
    }

    public void setEnglishSwitch(boolean flag) {
        putBoolean("pref_english_switch", flag);
    }

    public int getColorIndex() {
        return getInt("key_color_index", ThemeCatalog.defaultType.getId());
    }

    public void setColorIndex(int index) {
        putInt("key_color_index", index);
    }

    public int getRetentionDays() {
        // Shares the key preference_trash_time with setTrashTime; the default is 7 days.
        return getInt("preference_trash_time", 7);
    }

    public void setTrashTime(int time) {
        putInt("preference_trash_time", time);
    }

    /**
     * 0 deletes notes at once; otherwise they go to the trash. With no days to keep the trash,
     * deleting means deleting.
     */
    public int getDeleteMode() {
        // For example, 7 days gives mode 1, while 0 or a negative stored value gives 0.
        return getRetentionDays() > 0 ? 1 : 0;
    }

    public int getDataKind() {
        return getInt("pref_data_kind", 0);
    }

    public void setDataKind(int kind) {
        putInt("pref_data_kind", kind);
    }

    public int getTimeKind() {
        return getInt("pref_time_kind", 1);
    }

    public void setTimeKind(int kind) {
        putInt("pref_time_kind", kind);
    }

    public int getWeekStartDay() {
        return getInt("pref_week_start_day", 0);
    }

    public void setWeekStartDay(int dayOfWeek) {
        putInt("pref_week_start_day", dayOfWeek);
    }

    public boolean isClipboardDetection() {
        return getBoolean("preference_clipboard_detection", true);
    }

    public void setClipboardDetection(boolean detect) {
        putBoolean("preference_clipboard_detection", detect);
    }

    public int getClipboardContentHashcode() {
        // Only an int hash of the clipboard content is kept, so callers compare hashes rather than
        // text; the default is 0.
        return getInt("preference_clipboard_content_hashcode", 0);
    }

    public void setClipboardContentHashcode(int hashcode) {
        putInt("preference_clipboard_content_hashcode", hashcode);
    }

    public boolean isShortcutPermission() {
        return getBoolean("preference_shortcut_permission", true);
    }

    public void setShortcutPermission(boolean permission) {
        putBoolean("preference_shortcut_permission", permission);
    }

    public boolean isFingerprintUnlockEnabled() {
        return getBoolean("preference_enable_fingerprint", false);
    }

    public void setFingerprintUnlockEnabled(boolean enable) {
        putBoolean("preference_enable_fingerprint", enable);
    }

    public boolean isOpenEdit() {
        return getBoolean("pref_open_edit", true);
    }

    public void setOpenEdit(boolean isOpen) {
        putBoolean("pref_open_edit", isOpen);
    }

    public String getAllNoteWidgetId() {
        return getString("key_all_note_widget_id", "");
    }

    public int getInt(String key) {
        // Generic read for any key with default 1, unlike the named getters, whose defaults
        // differ.
        return getInt(key, 1);
    }

    public void setInt(String key, int value) {
        putInt(key, value);
    }

    public String getDefaultFontType() {
        return getString("pref_default_font_type", "system");
    }

    public void setDefaultFontType(String type) {
        putString("pref_default_font_type", type);
    }

    public int getDefaultFontSize() {
        return getInt("pref_default_font_size", 16);
    }

    public void setDefaultFontSize(int size) {
        putInt("pref_default_font_size", size);
    }

    public int getDefaultCoverId() {
        // Falls back to the same ThemeCatalog default id as getColorIndex.
        return getInt("pref_default_cover_id", ThemeCatalog.defaultType.getId());
    }

    public void setDefaultCoverId(int coverId) {
        putInt("pref_default_cover_id", coverId);
    }

    public String getDefaultCoverPath() {
        // Returns null when unset, not an empty string.
        return getString("pref_default_cover_path", null);
    }

    public void setDefaultCoverPath(String coverPath) {
        putString("pref_default_cover_path", coverPath);
    }

    public long getBackupSyncRevision() {
        return getLong("preference_backup_sync_revision", 0L);
    }

    public void setBackupSyncRevision(long revision) {
        putLong("preference_backup_sync_revision", revision);
    }

    public int getAllLabelSort() {
        return getInt("all_label_sort", 0);
    }

    public void setAllLabelSort(int sortYort) {
        putInt("all_label_sort", sortYort);
    }

    public boolean isAdShownFirstInstall() {
        // Reads true until it is set; NoteActions.syncNoteAsync writes false after a duplicate.
        return getBoolean("key_ad_show_first_install", true);
    }

    public void setAdShowFirstInstall(boolean isFirst) {
        putBoolean("key_ad_show_first_install", isFirst);
    }

    public String getGalleryBackground() {
        return getString("key_gallery_bg", "");
    }

    public long getAllNoteSortingTime() {
        return getLong("all_note_sorting_time", 0L);
    }

    public boolean isNoteBackgroundSetting() {
        return getBoolean("key_setting_note_backgound", true);
    }

    public String getColorCount() {
        return getString("preference_color_count", "");
    }

    public void setColorCount(String count) {
        putString("preference_color_count", count);
    }

    public boolean isBackupAutoSync() {
        return getBoolean("preference_backup_auto_sync", false);
    }

    public void setBackupAutoSync(boolean autoSync) {
        putBoolean("preference_backup_auto_sync", autoSync);
    }

    /**
     * Root URL of a Drive server standing in for Google's, e.g. "http://localhost:8089/"; empty
     * for Google's own.
     */
    public String getDriveRootUrl() {
        return getString("preference_drive_root_url", "");
    }

    public void setDriveRootUrl(String rootUrl) {
        putString("preference_drive_root_url", rootUrl);
    }

    /**
     * Root URL of the server that fonts and fetched art come from, e.g. "http://localhost:8090/"
     * or "file:///path/"; empty when there is none, and then nothing is fetched.
     */
    public String getArtRootUrl() {
        return getString("preference_art_root_url", "");
    }

    public void setArtRootUrl(String rootUrl) {
        putString("preference_art_root_url", rootUrl);
    }

    public long getLastBackupSyncDate() {
        return getLong("preference_last_backup_sync_date", 0L);
    }

    public void setLastBackupSyncDate(long date) {
        putLong("preference_last_backup_sync_date", date);
    }

    public String getTickData() {
        return getString("preference_tick_data", null);
    }

    public void setTickData(String tickData) {
        putString("preference_tick_data", tickData);
    }

    public void setViewMode(int mode) {
        putInt("key_view_as", mode);
    }

    public int getViewMode() {
        return getInt("key_view_as", 0);
    }

    public boolean isNotificationOpen() {
        return getBoolean("key_notification_is_open", false);
    }

    public void setNotificationOpen(boolean open) {
        putBoolean("key_notification_is_open", open);
    }

    public Uri getReminderRingtone() {
        try {
            // The stored string decodes three ways: absent or "default" gives
            // AlertPlayer.DEFAULT_URI, "none" gives null, and anything else is parsed as a Uri.
            // Any exception also yields null.
            String value = getString("preference_reminder_ringtone_uri", "default");
            if ("default".equals(value)) {
                return AlertPlayer.DEFAULT_URI;
            } else if ("none".equals(value)) {
                return null;
            } else {
                return Uri.parse(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setReminderRingtone(Uri uri) {
        // Null is written as "none", so setReminderRingtone(null) reads back as null instead of
        // falling back to the default ringtone.
        putString("preference_reminder_ringtone_uri", uri != null ? uri.toString() : "none");
    }
}
