/*
 * Builds, caches and uses a Google Drive client for the signed-in Google account. getDrive passes
 * the last signed-in account to getDriveForAccount, which keeps one Drive instance in static
 * fields and rebuilds it through createDrive when the account differs from the cached one. When
 * the Drive scope is not granted, it clears the instance and returns null. The file helpers take a
 * Drive object as an argument and do not touch the cache; they log failures and return null or
 * false.
 */
package app.cloudsync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.FileUtils;
import app.common.IoUtils;
import util.Logger2;
import app.common.StringUtils;
import app.helper.NotePreferences;

import note.reminder.notepad.notebook.R;

public class DriveClient {

    /**
     * Shared by every caller; it is set to null when permission is missing or the account changes,
     * then rebuilt on the next permitted call.
     */
    private static volatile Drive drive;
    /**
     * Account from the previous getDriveForAccount call, compared with the new one to decide
     * whether the cached drive still belongs to it; only written inside that synchronized method.
     */
    private static GoogleSignInAccount account;


    /**
     * 获取 Drive 实例
     *
     * @param context 上下文
     * @return 实例
     */
    public static Drive getDrive(Context context) {
        // Reads the account on every call, so a sign-in with another account elsewhere is picked
        // up here without extra calls.
        return getDriveForAccount(context, GoogleSignIn.getLastSignedInAccount(context));
    }

    /**
     * 获取指定 账号 Drive 实例
     *
     * @param context 上下文
     * @param account 账号
     * @return 实例
     */
    public synchronized static Drive getDriveForAccount(Context context, GoogleSignInAccount account) {
        // The permission check runs before the cache lookup, so once the Drive scope is missing
        // the cached instance is dropped and the next permitted call builds a new one.
        if (!GoogleSignIn.hasPermissions(account, CloudSyncScopes.DRIVE)) {
            return drive = null;
        }
        // 当前登录账号是否发生了变化，如果发生了变化，需要重新获取 Drive 对象
        boolean accountChange = !StringUtils.isEqual(DriveClient.account, account);
        DriveClient.account = account;
        if (accountChange) drive = null;
        // The method is already synchronized on DriveClient.class, so the inner block takes the
        // same lock again and both checks run under one lock.
        if (drive == null) {
            synchronized (DriveClient.class) {
                if (drive == null) {
                    drive = createDrive(context, account);
                }
            }
        }
        return drive;
    }

    /**
     * 获取Drive对象
     *
     * @param context 上下文
     * @param account 账号
     * @return Drive对象
     */
    public static Drive createDrive(Context context, GoogleSignInAccount account) {
        android.util.Log.v("CloudSyncTag", "createDrive");
        // 谷歌认证凭证
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context,
                Collections.singleton(CloudSyncScopes.DRIVE.getScopeUri()));
        // Requests from the built Drive are authorized as this account for the single Drive scope
        // from CloudSyncScopes.
        credential.setSelectedAccount(account.getAccount());
        // 创建Drive对象
        Drive.Builder builder = new Drive.Builder(new NetHttpTransport.Builder().build(),
                GsonFactory.getDefaultInstance(),
                credential)
                .setApplicationName(context.getString(R.string.note_books));
        // A local Drive server stands in for Google's when the setting names one (see README).
        String rootUrl = NotePreferences.getInstance().getDriveRootUrl();
        // A null or empty setting keeps the library's default root URL.
        if (!TextUtils.isEmpty(rootUrl)) {
            builder.setRootUrl(rootUrl);
        }
        return builder.build();
    }


    /**
     * 上传文件到Google Drive
     *
     * @param drive    Google Drive对象
     * @param parent   父目录文件夹对象
     * @param path     文件路径
     * @param name     文件名称
     * @param mimeType 文件类型
     * @return 上传成功的文件对象，或者null
     */
    public static File uploadFile(Drive drive, File parent, String path, String name, String mimeType) {
        // The response carries only the id, since fields is limited to "id"; only IOException is
        // caught here, so other exceptions reach the caller.
        try {
            // 文件内容对象
            FileContent fileContent = new FileContent(mimeType, new java.io.File(path));
            // 文件 存放类，设置父目录、文件名称
            File fileMetadata = new File()
                    .setParents(Collections.singletonList(parent.getId()))
                    .setName(name);
            // 上传文件
            return drive.files().create(fileMetadata, fileContent)
                    .setFields("id")
                    .execute();
        } catch (IOException e) {
            Logger2.error("CloudSyncTag", "uploadFile error: " + e);
        }
        return null;
    }

    /**
     * 下载文件
     *
     * @param drive 谷歌云盘对象
     * @param file  文件对象
     * @param path  保存路径
     * @return 下载结果
     */
    public static boolean downloadFile(Drive drive, File file, String path) {
        // Declared outside the try so the finally block can close it; it is still null there if
        // file creation failed.
        FileOutputStream outputStream = null;
        try {
            FileUtils.createFile(path, true);
            outputStream = new FileOutputStream(path);
            // Bytes are written straight into the local file, so a failure partway leaves the
            // bytes already written at path while the method returns false.
            drive.files().get(file.getId()).executeMediaAndDownloadTo(outputStream);
            return true;
        } catch (Exception e) {
            Logger2.error("CloudSyncTag", "downloadFile error: " + e);
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
        return false;
    }

    /**
     * 删除文件
     *
     * @param drive 谷歌云盘对象
     * @param file  文件对象
     * @return 删除结果
     */
    public static boolean deleteFile(Drive drive, File file) {
        try {
            android.util.Log.v("CloudSyncTag", "delete: " + file.getName());
            // The Drive files.delete call removes the file permanently instead of moving it to the
            // trash.
            drive.files().delete(file.getId()).execute();
            return true;
        } catch (Exception e) {
            Logger2.error("CloudSyncTag", "deleteFile error: " + e);
        }
        return false;
    }

    /**
     * 查询谷歌云盘所有文件
     *
     * @param drive 谷歌云盘对象
     */
    public static List<File> queryAllFiles(Drive drive) {
        // Any failure returns null, not a partial list, so null means the listing failed while an
        // empty list means there are no files.
        try {
            // Lists only untrashed files in the app data space, page after page.
            List<File> files = new ArrayList<>();
            String pageToken = null;
            do {
                // Only the listed fields are filled on each File, so description stays null;
                // DriveHelper.getBackupSyncFolder fetches it by id.
                FileList result = drive.files().
                        list()
                        .setQ("trashed = false")
                        .setSpaces("appDataFolder")
                        .setFields("nextPageToken, files(id, name, size, mimeType, parents, createdTime, modifiedTime)")
                        .setPageToken(pageToken)
                        .execute();
                files.addAll(result.getFiles());
                // Drive gives no next page token on the last page, which ends the loop.
                pageToken = result.getNextPageToken();
            } while (pageToken != null);
            return files;
        } catch (Exception e) {
            Logger2.error("CloudSyncTag", "queryAllFileList error: " + e);
        }
        return null;
    }
}
