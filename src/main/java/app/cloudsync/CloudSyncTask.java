/*
 * Runs one two-way sync between local notes and a Drive backup folder. sync lists all cloud files,
 * finds or creates the backup folder and downloads the cloud config; with no config the local one
 * is pushed. Otherwise attachments are downloaded, the configs are compared, and pushLocalConfig
 * uploads new attachments, writes the config and deletes stale cloud files. Progress runs 0 to 50
 * during downloads and 50 to 100 during uploads and deletions, reported through
 * CloudSyncManager.notifyProgress. A SyncSession brackets the run: begin once the folder is known,
 * checkCancelled between steps, release in finally. sync sets cloudFile and remoteFiles, which the
 * helper methods read, so those helpers only work inside sync.
 */
package app.cloudsync;

import android.content.Context;
import android.util.Log;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.calrorex.notes.model.backup.entity.CloudSyncConfig;
import net.calrorex.notes.model.backup.entity.LocalConfig;

import app.backup.NoteMediaCollector;
import app.helper.NotePreferences;
import app.util.EventBus;
import app.event.PasswordClearedEvent;

public class CloudSyncTask {
    private Context context;
    private Drive drive;
    private File cloudFile;
    private SyncSession session;
    private List<File> remoteFiles;
    private final SyncApplier localConfigStore;

    public CloudSyncTask(Context context, Drive drive) {
        this.context = context;
        this.drive = drive;
        this.session = new SyncSession(drive);
        this.localConfigStore = new SyncApplier();
    }

    /**
     * Fails with code Integer.MAX_VALUE when no local config is available, the same code sync
     * reports for unexpected exceptions.
     */
    private void pushLocalConfig(File cloudConfigFile, long revision) {
        LocalConfig localConfig = localConfigStore.getLocalConfig();
        if (localConfig == null) {
            throw new SyncStatusException(Integer.MAX_VALUE);
        }
        CloudSyncConfig cloudSyncConfig = localConfigStore.buildCloudSyncConfig(localConfig);
        cloudSyncConfig.setRevision(revision);
        session.checkCancelled();

        List<CloudFileEntry> uploadFiles = new ArrayList<>();
        List<File> deletedFiles = new ArrayList<>();
        CloudFileMatcher.diffForUpload(cloudSyncConfig.getNotes(), this.remoteFiles, uploadFiles, deletedFiles);
        Log.v("CloudSyncTag", "uploadFile count:" + uploadFiles.size() + ", deletedFile count:" + deletedFiles.size());
        // total counts uploads and deletions together so both share the 50 to 100 range; e.g. 3
        // uploads and 1 deletion report 62, 75 and 87, then 100. When total is 0 neither loop
        // runs, so the division is never reached.
        int total = uploadFiles.size() + deletedFiles.size();
        int work = 0;
        if (!uploadFiles.isEmpty()) {
            for (CloudFileEntry entry : uploadFiles) {
                session.checkCancelled();
                String backupName = CloudFileMatcher.typePrefixedName(entry.name, entry.type);
                Log.v("CloudSyncTag", "uploading: " + entry.name);

                work++;
                CloudSyncManager.notifyProgress(0, (int) (50f * work / total) + 50);
                DriveClient.uploadFile(drive, cloudFile, entry.path, backupName, "application/octet-stream");
            }
        }

        session.checkCancelled();
        // The config is written only after all uploads were issued; a null result ends the sync
        // with code 1 before the backup copy or the revision is updated.
        if (DriveHelper.createOrUpdateConfigFile(drive, cloudFile, cloudConfigFile, cloudSyncConfig) == null) {
            throw new SyncStatusException(1);
        }
        DriveHelper.writeCloudSyncConfigBackup(cloudSyncConfig);
        // The revision is saved only after the cloud config write succeeded.
        NotePreferences.getInstance().setBackupSyncRevision(revision);

        if (!deletedFiles.isEmpty()) {
            for (File deletedFile : deletedFiles) {
                // Cancellation here returns quietly instead of failing, because the config is
                // already written; sync then carries on and reports success with the remaining
                // files left undeleted.
                if (session.isCancelled()) {
                    return;
                }
                work++;
                CloudSyncManager.notifyProgress(0, (int) (50f * work / total) + 50);
                DriveClient.deleteFile(drive, deletedFile);
            }
        }
    }

    private void downloadNotes(CloudSyncConfig cloudSyncConfig) throws InterruptedException {
        // Download progress fills 0 to 50; e.g. with 3 files it reports 16, 33 and 50.
        HashMap<CloudFileEntry, File> downloadFiles = CloudFileMatcher.findFilesToDownload(cloudSyncConfig.getNotes(), this.remoteFiles);
        Log.v("CloudSyncTag", "download count: " + downloadFiles.size());
        if (!downloadFiles.isEmpty()) {
            Set<CloudFileEntry> keys = downloadFiles.keySet();
            int downloaded = 0;
            for (CloudFileEntry name : keys) {
                session.checkCancelled();
                Log.v("CloudSyncTag", "downloading: " + name.name);
                downloaded++;
                CloudSyncManager.notifyProgress(0, (int) (50f * downloaded / keys.size()));
                DriveClient.downloadFile(drive, downloadFiles.get(name), name.path);
            }
        }
        // Set to 50 even when nothing was downloaded, then a half-second pause before returning.
        CloudSyncManager.notifyProgress(0, 50);
        Thread.sleep(500);
    }

    public void sync() {
        try {
            // A null listing fails the whole run with code 1.
            List<File> allCloudFiles = DriveClient.queryAllFiles(drive);
            if (allCloudFiles == null) {
                throw new SyncStatusException(1);
            }
            Log.v("CloudSyncTag", "cloud file count:" + allCloudFiles.size());
            this.cloudFile = DriveHelper.findBackupSyncFolder(allCloudFiles);
            // A fresh random value each run, handed to the folder update or creation and to
            // session.begin.
            String accountPath = UUID.randomUUID().toString();
            File cloudConfigFile = null;
            if (this.cloudFile != null) {
                if (!DriveHelper.updateBackupSyncFolder(drive, this.cloudFile, accountPath)) {
                    throw new SyncStatusException(1);
                }
                // Only an existing folder is searched for a config; a new folder leaves
                // cloudConfigFile null, which is then passed to downloadJson and on to
                // pushLocalConfig.
                cloudConfigFile = DriveHelper.findConfigFile(allCloudFiles, this.cloudFile);
            } else {
                this.cloudFile = DriveHelper.createBackupSyncFolder(drive, accountPath);
                if (this.cloudFile == null) {
                    throw new SyncStatusException(1);
                }
            }
            session.begin(this.cloudFile, accountPath);
            remoteFiles = DriveHelper.listAttachmentFiles(allCloudFiles, cloudFile, cloudConfigFile);
            session.checkCancelled();
            long localRevision = NotePreferences.getInstance().getBackupSyncRevision();
            CloudSyncConfig cloudSyncConfig = DriveHelper.downloadJson(drive, cloudConfigFile, CloudSyncConfig.class);
            if (cloudSyncConfig != null) {
                session.checkCancelled();
                long cloudVersion = cloudSyncConfig.getVersion();
                // A cloud config with a higher version than this app's current one ends the sync
                // with code 3 before anything is downloaded or changed.
                if (cloudVersion > localConfigStore.getCurrentVersion()) {
                    throw new SyncStatusException(3);
                }
                Log.v("CloudSyncTag", "localRevision = " + localRevision + ", cloudRevision = " + cloudSyncConfig.getRevision());
                LocalConfig localConfig = localConfigStore.getLocalConfig();
                if (localConfig == null) {
                    throw new SyncStatusException(Integer.MAX_VALUE);
                }
                // Passed to compareConfigs as the first argument, together with the upgraded cloud
                // config and the local config read above.
                CloudSyncConfig lastCloudSyncConfig = DriveHelper.readCloudSyncConfigBackup();
                session.checkCancelled();
                localConfigStore.upgradeConfig(cloudSyncConfig);
                // Runs before downloadNotes, whose download target paths are taken from these
                // notes' media paths.
                NoteMediaCollector.rebaseMediaPaths(cloudSyncConfig.getNotes());
                NoteMediaCollector.rebaseCoverPaths(cloudSyncConfig.getCovers());
                downloadNotes(cloudSyncConfig);
                session.checkCancelled();
                // Result 0 leaves the cloud untouched; 2 keeps the cloud revision and posts a
                // refresh and a PasswordClearedEvent before pushing; any other nonzero result
                // pushes with the local revision plus one.
                int result = localConfigStore.compareConfigs(lastCloudSyncConfig, cloudSyncConfig, localConfig);
                Log.v("CloudSyncTag", "mergeCode = " + result);
                if (result != 0) {
                    long newRevision;
                    if (result == 2) {
                        newRevision = cloudSyncConfig.getRevision();
                        EventBus.getInstance().refresh();
                        EventBus.getInstance().post(new PasswordClearedEvent());
                    } else {
                        newRevision = localRevision + 1;
                    }
                    pushLocalConfig(cloudConfigFile, newRevision);
                }
            } else {
                // With no cloud config the local one is pushed as the next revision, e.g. local
                // revision 4 is pushed as 5.
                pushLocalConfig(cloudConfigFile, localRevision + 1);
            }
            CloudSyncManager.notifyProgress(0, 100);
            Thread.sleep(500);
            Log.v("CloudSyncTag", "sync-end");
            NotePreferences.getInstance().setLastBackupSyncDate(System.currentTimeMillis());
            // 成功完成同步，更新状态
            CloudSyncManager.notifyProgress(1, 0);
        } catch (Exception e) {
            Log.v("CloudSyncTag", "sync.err = " + e);
            // Any exception other than SyncStatusException, including an InterruptedException from
            // the sleeps, is reported as Integer.MAX_VALUE.
            int code = Integer.MAX_VALUE;
            if (e instanceof SyncStatusException) {
                code = ((SyncStatusException) e).getCode();
            }
            CloudSyncManager.notifyProgress(1, code);
        } finally {
            // release runs whether or not begin was reached, e.g. also when the file listing
            // fails.
            session.release();
        }
    }
}
