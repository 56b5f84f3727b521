/*
 * Lists backup files, newest first, from either the local backup folder or the app's Drive space,
 * chosen once from the launch extra. refreshBackups shows the spinner and asks for a reload;
 * loadData builds a fresh list of Backup objects, and onDataLoaded copies it into the list the
 * adapter already holds and hides the spinner. The Drive client is fetched lazily inside loadData
 * and kept, so the cloud "Back up now" and delete-all buttons only act after a load has produced
 * one. A BackupSuccessEvent triggers another refresh, so a finished backup shows up without
 * reopening the screen.
 */
package net.calrorex.notes.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.api.services.drive.Drive;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.backup.DriveBackupTask;
import app.backup.LocalBackupTask;
import app.cloudsync.DriveClient;
import app.event.BackupSuccessEvent;
import app.util.AppUtils;
import app.util.FileSizeFormatter;
import app.util.PathConfig;


import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import ui.dialog2.NoteDialogs;

import widget.ItemListAdapter;

/**
 * The backups of one place: the backup files in the local backup folder, or (cloud) those in the
 * app's Google Drive space. A tap offers restore, delete (and, for files, send); "Back up now"
 * writes a new one. setLoading and refreshBackups may be called from any thread.
 */
public class BackupLocalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read in initViews with false as default, so a launch without this extra shows the local
     * backups.
     */
    private static final String EXTRA_CLOUD = "cloud";
    /**
     * Only names ending with this are listed; any other file in the folder or the Drive space is
     * skipped.
     */
    private static final String BACKUP_SUFFIX = ".nbkf";

    /**
     * Handed to the adapter once in initViews, so it is refilled in place in onDataLoaded rather
     * than replaced; a new list would not be seen by the adapter.
     */
    private final List<Backup> backups = new ArrayList<>();
    private boolean cloud;
    /**
     * Null until a cloud load obtains a client, and always null for the local list; while null,
     * the cloud buttons in onClick do nothing.
     */
    private Drive drive;
    private RecyclerView recyclerView;
    private View loadingView;
    private View emptyView;

    public static void launch(Activity activity, boolean cloud) {
        Intent intent = new Intent(activity, BackupLocalActivity.class);
        intent.putExtra(EXTRA_CLOUD, cloud);
        activity.startActivity(intent);
    }

    /**
     * One backup: a local file or a Drive file, with its name, size and time.
     */
    private static class Backup {
        /**
         * loadData sets exactly one of localFile and driveFile, and onBackupClicked tells the two
         * kinds apart by whether localFile is null.
         */
        File localFile;
        com.google.api.services.drive.model.File driveFile;
        String name;
        long size;
        long time;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_backup_local;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        cloud = getIntent().getBooleanExtra(EXTRA_CLOUD, false);
        initToolbar(cloud ? R.string.cloud_backups : R.string.local_backups);
        loadingView = findViewById(R.id.backup_loading);
        emptyView = findViewById(R.id.backup_empty);
        findViewById(R.id.backup_now).setOnClickListener(this);
        View deleteAll = findViewById(R.id.backup_delete_all);
        // Deleting every backup at once is offered only on the cloud list.
        deleteAll.setVisibility(cloud ? View.VISIBLE : View.GONE);
        deleteAll.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ItemListAdapter<Backup>(backups, R.layout.activity_backup_local_item) {
            @Override
            protected void bind(View itemView, Backup backup) {
                ((TextView) itemView.findViewById(R.id.backup_name)).setText(backup.name);
                ((TextView) itemView.findViewById(R.id.backup_info)).setText(AppUtils.formatShortYearWithTime(backup.time) + "  " + FileSizeFormatter.formatFileSize(itemView.getContext(), backup.size));
                // The theme is reapplied on each bind, so recycled rows take the current theme
                // too.
                theme.ThemeManager.getInstance().applyTheme(itemView, BackupLocalActivity.this);
            }

            @Override
            protected void onItemClick(Backup backup) {
                onBackupClicked(backup);
            }
        });
        // First load; the spinner stays visible until onDataLoaded has filled the list.
        refreshBackups();
    }

    public void setLoading(final boolean loading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void refreshBackups() {
        // The spinner goes up first, and only onDataLoaded hides it again.
        setLoading(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reloadData();
            }
        });
    }

    @Override
    protected Object loadData(Object tag) {
        List<Backup> result = new ArrayList<>();
        if (cloud) {
            // The client is looked up once and cached for later loads and for the button handlers.
            if (drive == null) {
                drive = DriveClient.getDrive(this);
            }
            // A null client and a null query result both end in an empty cloud list rather than an
            // error.
            List<com.google.api.services.drive.model.File> files = drive == null ? null : DriveClient.queryAllFiles(drive);
            if (files != null) {
                for (com.google.api.services.drive.model.File file : files) {
                    if (file.getName() != null && file.getName().endsWith(BACKUP_SUFFIX)) {
                        Backup backup = new Backup();
                        backup.driveFile = file;
                        backup.name = file.getName();
                        // A missing size or time becomes 0. DateTime.getValue gives milliseconds
                        // since the epoch, the same unit as File.lastModified, so both kinds sort
                        // and format alike.
                        backup.size = file.getSize() == null ? 0 : file.getSize();
                        backup.time = file.getModifiedTime() == null ? 0 : file.getModifiedTime().getValue();
                        result.add(backup);
                    }
                }
            }
        } else {
            // listFiles returns null when the folder is missing or unreadable, which gives an
            // empty list here.
            File[] files = new File(PathConfig.getBackupDir()).listFiles();
            if (files != null) {
                for (File file : files) {
                    // isFile keeps out folders that happen to end with the suffix.
                    if (file.isFile() && file.getName().endsWith(BACKUP_SUFFIX)) {
                        Backup backup = new Backup();
                        backup.localFile = file;
                        backup.name = file.getName();
                        backup.size = file.length();
                        backup.time = file.lastModified();
                        result.add(backup);
                    }
                }
            }
        }
        // Newest first, since the arguments are swapped: times 200 and 100 give Long.compare(100,
        // 200) < 0, so 200 comes first; Drive files with no time (0) end up last.
        Collections.sort(result, new Comparator<Backup>() {
            @Override
            public int compare(Backup a, Backup b) {
                return Long.compare(b.time, a.time);
            }
        });
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDataLoaded(Object tag, Object data) {
        backups.clear();
        // The cast matches the List built by loadData.
        backups.addAll((List<Backup>) data);
        recyclerView.getAdapter().notifyDataSetChanged();
        loadingView.setVisibility(View.GONE);
        // The empty view is shown exactly when the reloaded list has no entries.
        emptyView.setVisibility(backups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof BackupSuccessEvent) {
            refreshBackups();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backup_now) {
            // A local backup needs nothing more; a cloud backup needs the client from an earlier
            // load, otherwise the tap is ignored.
            if (!cloud) {
                LocalBackupTask.getInstance().startBackup(this);
            } else if (drive != null) {
                DriveBackupTask.getInstance().startBackup(this, drive);
            }
        } else if (id == R.id.backup_delete_all) {
            // Also skipped when the list is empty, so the dialog never opens with nothing to
            // delete.
            if (drive != null && !backups.isEmpty()) {
                NoteDialogs.showDeleteAllBackupsDialog(this, drive);
            }
        }
    }

    private void onBackupClicked(Backup backup) {
        // Local entries get the file menu and Drive entries the Drive menu, which also needs the
        // client and the backup's time.
        if (backup.localFile != null) {
            NoteDialogs.showBackupLocalItemMenu(this, backup.localFile);
        } else {
            NoteDialogs.showDriveBackupItemMenu(this, drive, backup.driveFile, backup.time);
        }
    }
}
