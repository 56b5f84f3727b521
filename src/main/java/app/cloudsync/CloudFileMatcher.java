/*
 * Works out which note attachments must move between the device and a Drive folder by matching
 * file names. buildNameMap turns the media paths of a note list into a map keyed by a
 * type-prefixed file name. It uses the same typePrefixedName scheme that uploads give cloud files,
 * so a cloud file's name looks up its local entry directly. findFilesToDownload and diffForUpload
 * each build a fresh map from the notes and compare it with the listed cloud files; neither keeps
 * state between calls.
 */
package app.cloudsync;

import com.google.api.services.drive.model.File;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import app.common.FileUtils;
import app.common.ListUtils;

import net.calrorex.notes.entity.Note;

import app.backup.NoteMediaCollector;

public class CloudFileMatcher {
    /**
     * Keys come from the bare file name, so two paths of the same type with equal file names
     * collapse into one entry and the later path wins; paths of different types never collide
     * because the prefix differs.
     */
    private static void putNamesByType(LinkedHashSet<String> paths, Map<String, CloudFileEntry> names, int type) {
        if (!paths.isEmpty()) {
            for (String path : paths) {
                String name = FileUtils.getFileName(path, true);
                names.put(typePrefixedName(name, type), new CloudFileEntry(type, name, path));
            }
        }
    }

    private static Map<String, CloudFileEntry> buildNameMap(List<? extends Note> notes) {
        HashMap<String, CloudFileEntry> names = new HashMap<>();
        if (!ListUtils.isEmpty(notes)) {
            LinkedHashSet<String> audioPaths = new LinkedHashSet<>();
            LinkedHashSet<String> videoPaths = new LinkedHashSet<>();
            LinkedHashSet<String> pictureImagePaths = new LinkedHashSet<>();
            LinkedHashSet<String> fileImagePaths = new LinkedHashSet<>();
            // The numbers 1 to 4 passed below pair each set with a prefix in typePrefixedName;
            // e.g. a picture file named n gets the key picture_n.
            NoteMediaCollector.collectMediaPathsByType(notes, audioPaths, videoPaths, pictureImagePaths, fileImagePaths);
            if (!audioPaths.isEmpty()) {
                putNamesByType(audioPaths, names, 1);
            }
            if (!videoPaths.isEmpty()) {
                putNamesByType(videoPaths, names, 2);
            }
            if (!pictureImagePaths.isEmpty()) {
                putNamesByType(pictureImagePaths, names, 3);
            }
            if (!fileImagePaths.isEmpty()) {
                putNamesByType(fileImagePaths, names, 4);
            }
        }
        return names;
    }

    /**
     * Any type other than 1 to 4 returns the name unchanged.
     */
    public static String typePrefixedName(String name, int type) {
        if (type == 1) {
            return "audio_" + name;
        } else if (type == 2) {
            return "video_" + name;
        } else if (type == 3) {
            return "picture_" + name;
        } else if (type == 4) {
            return "file_" + name;
        } else {
            return name;
        }
    }

    public static HashMap<CloudFileEntry, File> findFilesToDownload(List<? extends Note> notes, List<File> files) {
        HashMap<CloudFileEntry, File> out = new HashMap<>();
        Map<String, CloudFileEntry> localNames = buildNameMap(notes);
        if (!ListUtils.isEmpty(files)) {
            for (File file : files) {
                CloudFileEntry entry = localNames.get(file.getName());
                if (entry != null) {
                    java.io.File temp = new java.io.File(entry.path);
                    // A cloud file is fetched when the local copy is absent or its length differs
                    // from the Drive size; equal sizes count as up to date even if the contents
                    // differ.
                    boolean needsDownload = !temp.exists() || temp.length() != file.getSize().longValue();
                    if (needsDownload) {
                        out.put(entry, file);
                    }
                }
            }
        }
        return out;
    }

    public static void diffForUpload(List<? extends Note> notes, List<File> files, List<CloudFileEntry> uploadFiles, List<File> deletedFiles) {
        Map<String, CloudFileEntry> localNameMap = buildNameMap(notes);
        for (File file : files) {
            // remove rather than get, so every local entry still left afterwards has no cloud
            // counterpart and is uploaded; a second cloud file whose name was already matched
            // finds nothing and is listed for deletion.
            CloudFileEntry entry = localNameMap.remove(file.getName());
            if (entry == null) {
                deletedFiles.add(file);
            }
        }
        if (!localNameMap.isEmpty()) {
            uploadFiles.addAll(localNameMap.values());
        }
    }
}
