/*
 * Manages the sync layout inside the Drive app data space: a folder named backupSync whose
 * description holds caller-supplied text, a backup_sync_config.json file in that folder holding a
 * serialized CloudSyncConfig, and attachment files in the folder named with picture_, video_,
 * audio_ or file_ prefixes. The find and list helpers search the flat list returned by
 * DriveClient.queryAllFiles. The folder is looked up first and then passed to findConfigFile and
 * listAttachmentFiles, which match on its id. Drive calls log exceptions and return null or false,
 * and a local copy of the config is read and written as JSON at
 * PathConfig.getCloudSyncConfigPath().
 */
package app.cloudsync;

import android.text.TextUtils;
import android.util.Log;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.JsonUtils;
import app.util.PathConfig;

import app.common.FileUtils;
import app.common.IoUtils;
import app.common.ListUtils;

import net.calrorex.notes.model.backup.entity.CloudSyncConfig;

public class DriveHelper {

    /**
     * createBackupSyncFolder
     * @param description 文件夹描述
     * @return backupSync folder
     */
    public static File createBackupSyncFolder(Drive drive, String description) {
        // Each call creates a new folder; nothing here checks for an existing one, and
        // findBackupSyncFolder later returns the first match by name.
        try {
            File metadata = new File()
                    .setMimeType("application/vnd.google-apps.folder")
                    .setName("backupSync")
                    .setDescription(description);
            // appDataFolder is the Drive alias for the app's private space, the same space
            // DriveClient.queryAllFiles lists.
            metadata.setParents(Collections.singletonList("appDataFolder"));

            File file = drive.files()
                    .create(metadata)
                    .setFields("id, description")
                    .execute();
            return file;
        } catch (Exception e) {
            Log.v("CloudSyncTag", "createBackupSyncFolder.err = " + e.getMessage());
        }
        return null;

    }

    /**
     * getBackupSyncFolder
     * @param folder backupSync folder
     * @return backupSync folder
     */
    public static File getBackupSyncFolder(Drive drive, File folder) {
        try {
            // Fetched again by id because the listing fields from DriveClient.queryAllFiles do not
            // include description.
            return drive.files().get(folder.getId())
                    .setFields("id, description")
                    .execute();
        } catch (Exception e) {
            Log.v("CloudSyncTag", "getBackupSyncFolder.err = " + e.getMessage());
        }
        return null;
    }

    /**
     * updateBackupSyncFolder
     * @param folder backupSync folder
     * @param description 文件夹描述
     * @return 是否更新成功
     */
    public static boolean updateBackupSyncFolder(Drive drive, File folder, String description) {
        try {
            // Only the description is set, so the update leaves the folder's name and parents as
            // they are.
            File metadata = new File()
                    .setDescription(description);
            File file = drive.files().update(folder.getId(), metadata)
                    .setFields("id, description")
                    .execute();
            return file != null;
        } catch (Exception e) {
            Log.v("CloudSyncTag", "updateBackupSyncFolder.err = " + e.getMessage());
        }
        return false;
    }

    /**
     * createOrUpdateConfigFile
     * @param folder backupSync folder
     * @param config_file backup_sync_config.json 文件
     * @param cloudSyncConfig 备份同步配置
     * @return 备份同步配置的json文件
     */
    public static File createOrUpdateConfigFile(Drive drive, File folder, File config_file, CloudSyncConfig cloudSyncConfig) {
        try {
            // Encoded with JsonUtils' Gson and JsonUtils.UTF8, the same utility downloadJson uses
            // to read it back.
            String json = JsonUtils.getGson().toJson(cloudSyncConfig);
            ByteArrayContent byteArrayContent = new ByteArrayContent("application/json", json.getBytes(JsonUtils.UTF8));
            File metadata = new File()
                    .setName("backup_sync_config.json");
            // A null config_file means none exists in the folder yet, so a new file is created
            // there; otherwise the existing file's content is replaced under the same id and its
            // name is set again.
            if (config_file == null) {
                Log.v("CloudSyncTag", "upload config file");
                // The parent is set only on create; the update path keeps whatever parent the file
                // already has.
                metadata.setParents(Collections.singletonList(folder.getId()));
                File file = drive.files().create(metadata, byteArrayContent)
                        .setFields("id")
                        .execute();
                return file;
            } else {
                Log.v("CloudSyncTag", "update config file");
                File file = drive.files().update(config_file.getId(), metadata, byteArrayContent)
                        .setFields("id")
                        .execute();
                return file;
            }
        } catch (Exception e) {
            Log.v("CloudSyncTag", "createOrUpdateBackupSyncConfigFile.err = " + e.toString());
        }
        return null;
    }

    /**
     * json文件下载并转换object
     * @param json_file json文件
     * @param clz object
     * @return object
     */
    public static <T> T downloadJson(Drive drive, File json_file, Class<T> clz) {
        InputStream ins = null;
        try {
            // A null file returns null without a request, the same result as a failed download or
            // parse.
            if (json_file == null) return null;
            ins = drive.files().get(json_file.getId())
                    .executeMediaAsInputStream();
            return JsonUtils.fromStream(ins, clz);
        } catch (Exception e) {
            Log.v("CloudSyncTag", "fileToJson.err = " + e);
        } finally {
            IoUtils.closeQuietly(ins);
        }
        return null;
    }

    /**
     * 从drive所有文件查询backup_sync_config.json
     * @param files drive所有文件
     * @param backupSync backupSync 文件夹
     * @return backup_sync_config.json
     */
    public static File findConfigFile(List<File> files, File backupSync) {
        // 查找 backup_sync_config.json 是否存在
        if (ListUtils.size(files) > 0) {
            // Returns the first file with that name whose parents include the folder id; a file
            // with the same name elsewhere in the space is skipped. backupSync is only
            // dereferenced once a name matches.
            for (File file : files) {
                if ("backup_sync_config.json".equals(file.getName())) {
                    if (containsId(file.getParents(), backupSync.getId())) {
                        return file;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 从drive所有文件查询backupSync文件夹
     */
    public static File findBackupSyncFolder(List<File> files) {
        if (ListUtils.size(files) > 0) {
            for (File file : files) {
                // Matches on name alone, with no parent or MIME type check, and returns the first
                // match in list order.
                if ("backupSync".equals(file.getName())) {
                    return file;
                }
            }
        }
        return null;
    }


    /**
     * 从 drive 所有文件中查找出图片、视频、音频、文件 相关文件
     * @param files drive所有文件
     * @param backupSync backupSync 文件夹
     * @param config_file backup_sync_config.json
     * @return 相关文件
     */
    public static List<File> listAttachmentFiles(List<File> files, File backupSync, File config_file) {
        // Never returns null; an input with no files gives an empty list.
        List<File> attachments = new ArrayList<>();
        if (ListUtils.size(files) > 0) {
            for (File file : files) {
                // Example: picture_1.jpg inside backupSync is kept, while picture_1.jpg in another
                // folder, or notes.txt inside backupSync, is dropped; the folder and config file
                // are skipped explicitly before the parent check.
                if (file.equals(backupSync)) continue;
                if (file.equals(config_file)) continue;
                if (!containsId(file.getParents(), backupSync.getId())) continue;
                String name = file.getName();
                if (!TextUtils.isEmpty(name)) {
                    if (name.startsWith("picture_")
                            || name.startsWith("video_")
                            || name.startsWith("audio_")
                            || name.startsWith("file_")) {
                        attachments.add(file);
                    }
                }
            }
        }
        return attachments;
    }

    /**
     * A null id never matches, and a list with no entries gives false.
     */
    public static boolean containsId(List<String> values, String id) {
        if (ListUtils.size(values) > 0) {
            for (String value : values) {
                if (id != null && id.equals(value)) return true;
            }
        }
        return false;
    }

    /**
     * 读取本地备份同步配置
     * @return 本地备份同步配置
     */
    public static CloudSyncConfig readCloudSyncConfigBackup() {
        // Returns null when the local copy is missing, unreadable or cannot be parsed; the error
        // is only logged.
        FileInputStream ins = null;
        try {
            ins = new FileInputStream(PathConfig.getCloudSyncConfigPath());
            return JsonUtils.fromStream(ins, CloudSyncConfig.class);
        } catch (Exception e) {
            Log.v("CloudSyncTag", "getCloudSyncConfigBak.err = " + e);
        } finally {
            IoUtils.closeQuietly(ins);
        }
        return null;
    }

    /**
     * 保存本地备份同步配置
     * @param cloudSyncConfig 备份同步配置
     */
    public static void writeCloudSyncConfigBackup(CloudSyncConfig cloudSyncConfig) {
        FileOutputStream outs = null;
        try {
            String cloudSyncConfigPath = PathConfig.getCloudSyncConfigPath();
            // Failures are only logged, so the caller cannot tell whether the local copy was
            // written.
            FileUtils.createFile(cloudSyncConfigPath, true);
            outs = new FileOutputStream(cloudSyncConfigPath);
            JsonUtils.writeJson(outs, cloudSyncConfig);
        } catch (Exception e) {
            Log.v("CloudSyncTag", "setCloudSyncConfigBak.err = " + e);
        } finally {
            IoUtils.closeQuietly(outs);
        }
    }

}
