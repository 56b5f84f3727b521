/*
 * Gathers the media file paths that notes and covers refer to, and rewrites those paths to point
 * into the current storage directories. Each note's data is parsed with NoteRawJsonUtil into
 * DataEntity items, and each item is filed by kind: audio, video, image or file. An image
 * contributes its media path, its doodle path and its doodle sticker. The collect methods only
 * read. The rebase methods change the given notes and covers in place and read the target
 * directories from PathConfig on each call.
 */
package app.backup;

import android.text.TextUtils;

import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;

import app.common.FileUtils;
import app.common.ListUtils;

import net.calrorex.notes.entity.Cover;
import net.calrorex.notes.entity.Note;

import app.util.PathConfig;

/**
 * 收集笔记中的媒体资源路径，并可将其重基到当前存储目录。
 */
public class NoteMediaCollector {

    /**
     * Merges the four kinds into one set in the order audio, video, image, file. LinkedHashSet
     * keeps first-insertion order and drops duplicates, so a path seen as both audio and image
     * stays in its audio position. The set is empty when ListUtils.size gives zero.
     */
    public static LinkedHashSet<String> collectMediaPaths(List<? extends Note> notes) {
        LinkedHashSet<String> mediaPaths = new LinkedHashSet<>();
        if (ListUtils.size(notes) > 0) {
            LinkedHashSet<String> audio = new LinkedHashSet<>();
            LinkedHashSet<String> video = new LinkedHashSet<>();
            LinkedHashSet<String> image = new LinkedHashSet<>();
            LinkedHashSet<String> file = new LinkedHashSet<>();
            collectMediaPathsByType(notes, audio, video, image, file);
            if (!audio.isEmpty()) {
                mediaPaths.addAll(audio);
            }
            if (!video.isEmpty()) {
                mediaPaths.addAll(video);
            }
            if (!image.isEmpty()) {
                mediaPaths.addAll(image);
            }
            if (!file.isEmpty()) {
                mediaPaths.addAll(file);
            }
        }
        return mediaPaths;
    }

    /**
     * Adds into sets that the caller owns, so repeated calls accumulate, and a path shared by
     * several notes is kept once.
     */
    public static void collectMediaPathsByType(List<? extends Note> notes, LinkedHashSet<String> audioPaths,
                                               LinkedHashSet<String> videoPaths, LinkedHashSet<String> imagePaths, LinkedHashSet<String> filePaths) {
        for (Note note : notes) {
            collectEntityPaths(note, audioPaths, videoPaths, imagePaths, filePaths);
        }
    }

    public static void collectEntityPaths(Note note, LinkedHashSet<String> audioPaths, LinkedHashSet<String> videoPaths,
                                          LinkedHashSet<String> imagePaths, LinkedHashSet<String> filePaths) {
        // A note whose data parses to no items is skipped, and empty path strings are never added.
        List<DataEntity> dataEntities = NoteRawJsonUtil.fromJson(note.getData());
        if (ListUtils.size(dataEntities) <= 0) {
            return;
        }
        // Each item goes to the first kind it matches in this order, so it is filed under one kind
        // only. Items that match no kind are ignored.
        for (DataEntity dataEntity : dataEntities) {
            if (dataEntity.isAudio()) {
                if (!TextUtils.isEmpty(dataEntity.getMediaPath())) {
                    audioPaths.add(dataEntity.getMediaPath());
                }
            } else if (dataEntity.isVideo()) {
                if (!TextUtils.isEmpty(dataEntity.getMediaPath())) {
                    videoPaths.add(dataEntity.getMediaPath());
                }
            } else if (dataEntity.isImage()) {
                if (!TextUtils.isEmpty(dataEntity.getMediaPath())) {
                    imagePaths.add(dataEntity.getMediaPath());
                }
                if (!TextUtils.isEmpty(dataEntity.getDoodlePath())) {
                    imagePaths.add(dataEntity.getDoodlePath());
                }
                if (!TextUtils.isEmpty(dataEntity.getDoodleSticker())) {
                    imagePaths.add(dataEntity.getDoodleSticker());
                }
            } else if (dataEntity.isFile()) {
                if (!TextUtils.isEmpty(dataEntity.getMediaPath())) {
                    filePaths.add(dataEntity.getMediaPath());
                }
            }
        }
    }

    /**
     * Cover paths are collected apart from note media. Empty paths are skipped, and the set is
     * empty when ListUtils.size gives zero.
     */
    public static LinkedHashSet<String> collectCoverPaths(List<Cover> covers) {
        LinkedHashSet<String> coverPaths = new LinkedHashSet<>();
        if (ListUtils.size(covers) > 0) {
            for (Cover cover : covers) {
                if (!TextUtils.isEmpty(cover.getPath())) {
                    coverPaths.add(cover.getPath());
                }
            }
        }
        return coverPaths;
    }

    /**
     * Returns the new path inside mediaDir, or null when fullPath already starts with mediaDir and
     * needs no change. The test is a plain string prefix. The new path is mediaDir with the name
     * from FileUtils.getFileName appended directly, so the result has a separator only if mediaDir
     * ends with one. For example, with mediaDir /data/audio/, the path /old/a.m4a becomes
     * /data/audio/ followed by that name, while /data/audio/a.m4a gives null.
     */
    private static String resolveRelativePath(String mediaDir, String fullPath) {
        if (!fullPath.startsWith(mediaDir)) {
            return mediaDir + FileUtils.getFileName(fullPath, true);
        }
        return null;
    }

    /**
     * Pictures drawn in the doodle editor live in the doodle directory, other pictures in the image
     * directory; a backup packs each under its own folder name.
     */
    private static String pictureDir(String path, String imageDir, String doodleDir) {
        // Only the last name of the parent folder is compared with the last name of doodleDir. A
        // picture in a folder with that same name under any other root therefore maps to the local
        // doodleDir. A path with no parent folder maps to imageDir.
        File parent = new File(path).getParentFile();
        return parent != null && parent.getName().equals(new File(doodleDir).getName()) ? doodleDir : imageDir;
    }

    /**
     * 将不在对应媒体目录下的路径改为该目录下的同名文件路径。
     */
    public static void rebaseMediaPaths(List<? extends Note> notes) {
        // An empty list returns before any directory is looked up.
        if (ListUtils.size(notes) == 0) {
            return;
        }
        // Directories are read once per call and shared by all notes in the list.
        String audioDir = PathConfig.getAudioDir();
        String videoDir = PathConfig.getVideoDir();
        String imageDir = PathConfig.getImageDir();
        String doodleDir = PathConfig.getDoodleDir();
        String fileDir = PathConfig.getFileDir();

        // 一旦置位便不再复位，之后的笔记都会重新写入数据
        boolean modified = false;
        for (Note note : notes) {
            // Entities are edited in place, and the changes reach the note only through the
            // setData write below.
            List<DataEntity> dataEntities = NoteRawJsonUtil.fromJson(note.getData());
            if (ListUtils.size(dataEntities) > 0) {
                for (DataEntity dataEntity : dataEntities) {
                    if (dataEntity.isAudio()) {
                        if (!TextUtils.isEmpty(dataEntity.getMediaPath())) {
                            String newPath = resolveRelativePath(audioDir, dataEntity.getMediaPath());
                            if (newPath != null) {
                                dataEntity.setMediaPath(newPath);
                                modified = true;
                            }
                        }
                    } else if (dataEntity.isVideo()) {
                        if (!TextUtils.isEmpty(dataEntity.getMediaPath())) {
                            String newPath = resolveRelativePath(videoDir, dataEntity.getMediaPath());
                            if (newPath != null) {
                                dataEntity.setMediaPath(newPath);
                                modified = true;
                            }
                        }
                    } else if (dataEntity.isImage()) {
                        if (!TextUtils.isEmpty(dataEntity.getMediaPath())) {
                            // The folder is chosen separately for each path, so one image item can
                            // have its media path, doodle path and sticker sent to different
                            // directories.
                            String newPath = resolveRelativePath(pictureDir(dataEntity.getMediaPath(), imageDir, doodleDir), dataEntity.getMediaPath());
                            if (newPath != null) {
                                dataEntity.setMediaPath(newPath);
                                modified = true;
                            }
                        }
                        // Doodle layers stay in the doodle directory, where a restore unpacks them.
                        if (!TextUtils.isEmpty(dataEntity.getDoodlePath())) {
                            String newPath = resolveRelativePath(pictureDir(dataEntity.getDoodlePath(), imageDir, doodleDir), dataEntity.getDoodlePath());
                            if (newPath != null) {
                                dataEntity.setDoodlePath(newPath);
                                modified = true;
                            }
                        }
                        if (!TextUtils.isEmpty(dataEntity.getDoodleSticker())) {
                            String newPath = resolveRelativePath(pictureDir(dataEntity.getDoodleSticker(), imageDir, doodleDir), dataEntity.getDoodleSticker());
                            if (newPath != null) {
                                dataEntity.setDoodleSticker(newPath);
                                modified = true;
                            }
                        }
                    } else if (dataEntity.isFile()) {
                        if (!TextUtils.isEmpty(dataEntity.getMediaPath())) {
                            String newPath = resolveRelativePath(fileDir, dataEntity.getMediaPath());
                            if (newPath != null) {
                                dataEntity.setMediaPath(newPath);
                                modified = true;
                            }
                        }
                    }
                }
            }
            // Serialises the edited entity list back into the note's data with
            // NoteRawJsonUtil.toJson.
            if (modified) {
                note.setData(NoteRawJsonUtil.toJson(dataEntities));
            }
        }
    }

    /**
     * 将封面路径重基到图片目录。
     */
    public static void rebaseCoverPaths(List<Cover> covers) {
        if (ListUtils.size(covers) == 0) {
            return;
        }
        // Covers always go to imageDir, with no doodle check, and paths already under it are left
        // unchanged.
        String imageDir = PathConfig.getImageDir();
        for (Cover cover : covers) {
            if (!TextUtils.isEmpty(cover.getPath())) {
                String newPath = resolveRelativePath(imageDir, cover.getPath());
                if (newPath != null) {
                    cover.setPath(newPath);
                }
            }
        }
    }
}
