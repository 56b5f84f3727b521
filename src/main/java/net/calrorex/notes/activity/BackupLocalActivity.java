package net.calrorex.notes.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import common.StatusBarUtil;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import ui.dialog2.NoteDialogs;

/**
 * The backups of one place: the backup files in the local backup folder, or (cloud) those in the
 * app's Google Drive space. A tap offers restore, delete (and, for files, send); "Back up now"
 * writes a new one. setLoading and refreshBackups may be called from any thread.
 */
public class BackupLocalActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_CLOUD = "cloud";
    private static final String BACKUP_SUFFIX = ".nbkf";

    private final List<Backup> backups = new ArrayList<>();
    private boolean cloud;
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
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(cloud ? R.string.cloud_backups : R.string.local_backups);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        loadingView = findViewById(R.id.backup_loading);
        emptyView = findViewById(R.id.backup_empty);
        findViewById(R.id.backup_now).setOnClickListener(this);
        View deleteAll = findViewById(R.id.backup_delete_all);
        deleteAll.setVisibility(cloud ? View.VISIBLE : View.GONE);
        deleteAll.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new BackupAdapter());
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
            if (drive == null) {
                drive = DriveClient.getDrive(this);
            }
            List<com.google.api.services.drive.model.File> files = drive == null ? null : DriveClient.queryAllFiles(drive);
            if (files != null) {
                for (com.google.api.services.drive.model.File file : files) {
                    if (file.getName() != null && file.getName().endsWith(BACKUP_SUFFIX)) {
                        Backup backup = new Backup();
                        backup.driveFile = file;
                        backup.name = file.getName();
                        backup.size = file.getSize() == null ? 0 : file.getSize();
                        backup.time = file.getModifiedTime() == null ? 0 : file.getModifiedTime().getValue();
                        result.add(backup);
                    }
                }
            }
        } else {
            File[] files = new File(PathConfig.getBackupDir()).listFiles();
            if (files != null) {
                for (File file : files) {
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
        backups.addAll((List<Backup>) data);
        recyclerView.getAdapter().notifyDataSetChanged();
        loadingView.setVisibility(View.GONE);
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
            if (!cloud) {
                LocalBackupTask.getInstance().startBackup(this);
            } else if (drive != null) {
                DriveBackupTask.getInstance().startBackup(this, drive);
            }
        } else if (id == R.id.backup_delete_all) {
            if (drive != null && !backups.isEmpty()) {
                NoteDialogs.showDeleteAllBackupsDialog(this, drive);
            }
        }
    }

    private void onBackupClicked(Backup backup) {
        if (backup.localFile != null) {
            NoteDialogs.showBackupLocalItemMenu(this, backup.localFile);
        } else {
            NoteDialogs.showDriveBackupItemMenu(this, drive, backup.driveFile, backup.time);
        }
    }

    private class BackupAdapter extends RecyclerView.Adapter<BackupHolder> {

        @Override
        public BackupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BackupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_backup_local_item, parent, false));
        }

        @Override
        public void onBindViewHolder(BackupHolder holder, int position) {
            holder.bind(backups.get(position));
        }

        @Override
        public int getItemCount() {
            return backups.size();
        }
    }

    private class BackupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameView;
        private final TextView infoView;
        private Backup backup;

        BackupHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.backup_name);
            infoView = itemView.findViewById(R.id.backup_info);
            itemView.setOnClickListener(this);
        }

        void bind(Backup backup) {
            this.backup = backup;
            nameView.setText(backup.name);
            infoView.setText(AppUtils.formatShortYearWithTime(backup.time) + "  " + FileSizeFormatter.formatFileSize(itemView.getContext(), backup.size));
        }

        @Override
        public void onClick(View v) {
            onBackupClicked(backup);
        }
    }
}
