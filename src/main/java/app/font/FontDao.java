/*
 * Reads font records from the bundled font database and turns each row into a FontEntity. Both
 * queries open the database through one shared DatabaseProxy, map rows with readEntity, and close
 * the cursor and database in finally. A failure is logged and the list built so far is returned.
 * queryAllFonts keeps only downloaded, unzipped non-local fonts and reorders them; queryByLanguage
 * returns every row of one language.
 */
package app.font;

import android.database.Cursor;

import com.prisario.photoeditor.entity.FontEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import database.DatabaseProxy;

import app.common.AppCore;
import util.CursorUtils;
import util.Logger2;

import app.storage.FontPaths;
import app.storage.FontUtils;

import app.file.FontFileUtils;

public class FontDao {
    private static final String TAG = "b";

    /**
     * volatile so that the double-checked locking in getInstance never publishes a half-built
     * instance to another thread.
     */
    private static volatile FontDao instance;
    private final DatabaseProxy dbManager;

    private FontDao() {
        this.dbManager = new DatabaseProxy(new FontDatabaseHelper(AppCore.getInstance().getContext()));
    }

    public static FontDao getInstance() {
        if (instance == null) {
            synchronized (FontDao.class) {
                if (instance == null) {
                    instance = new FontDao();
                }
            }
        }
        return instance;
    }

    public List<FontEntity> queryAllFonts() {
        List<FontEntity> entities = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Rows arrive in ascending [sort] order, and the comparator below keeps that order for
            // entries it treats as equal.
            cursor = this.dbManager.openDatabase().rawQuery("SELECT * FROM font ORDER BY [sort] ASC", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FontEntity fontEntity = new FontEntity();
                    readEntity(cursor, fontEntity);
                    // Local fonts get no save or unzip path in readEntity, so they are dropped
                    // here before those paths are used. A null language throws inside the try and
                    // ends the loop through the catch.
                    if (!fontEntity.getLanguage().equals("Local")
                            && FontUtils.getDownloadState(fontEntity.getFontPath(), fontEntity.getSavePath()) == FontUtils.STATE_DOWNLOADED) {
                        if (FontFileUtils.isFileExists(fontEntity.getUnzipPath())) {
                            entities.add(fontEntity);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            Logger2.error(TAG, ignored);
        } finally {
            CursorUtils.close(cursor);
            this.dbManager.closeDatabase();
        }
        // 自定义字体排序
        Collections.sort(entities, new Comparator<FontEntity>() {
            public int compare(FontEntity fontEntity1, FontEntity fontEntity2) {
                int sort1 = fontEntity1.getSort();
                int sort2 = fontEntity2.getSort();
                if (sort1 < 0 && sort2 < 0) {
                    long modifyTime1 = new File(fontEntity1.getSavePath()).lastModified();
                    long modifyTime2 = new File(fontEntity2.getSavePath()).lastModified();
                    return Long.compare(modifyTime2, modifyTime1);
                } else if (sort1 < 0) {
                    return -1;
                } else {
                    return sort2 < 0 ? 1 : 0;
                }
            }
        });
        return entities;
    }

    private static void readEntity(Cursor cursor, FontEntity fontEntity) {
        fontEntity.setFontPath(cursor.getString(cursor.getColumnIndexOrThrow("font_path")));
        fontEntity.setLanguage(cursor.getString(cursor.getColumnIndexOrThrow("language")));
        fontEntity.setThumbPath(cursor.getString(cursor.getColumnIndexOrThrow("thumb_path")));
        fontEntity.setSort(cursor.getInt(cursor.getColumnIndexOrThrow("sort")));
        // Only non-local fonts get a thumbnail URL and file paths. Both paths sit in FONT_DIR and
        // differ only in the flag passed to getFileName.
        if (!fontEntity.getLanguage().equals("Local")) {
            fontEntity.setThumbUrl(FontPaths.getServerRoot() + fontEntity.getThumbPath());
            String fontPath = FontPaths.FONT_DIR;
            fontEntity.setSavePath(fontPath + FontFileUtils.getFileName(fontEntity.getFontPath(), true));
            fontEntity.setUnzipPath(fontPath + FontFileUtils.getFileName(fontEntity.getFontPath(), false));
        }
    }

    public List<FontEntity> queryByLanguage(String language) {
        List<FontEntity> entities = new ArrayList<>();
        String[] selectionArgs = new String[]{language};
        Cursor cursor = null;
        try {
            // There is no ORDER BY and no download check, so unlike queryAllFonts this returns
            // local and undownloaded rows in whatever order the database gives.
            cursor = this.dbManager.openDatabase().rawQuery(" SELECT * FROM font WHERE language = ? ", selectionArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FontEntity fontEntity = new FontEntity();
                    readEntity(cursor, fontEntity);
                    entities.add(fontEntity);
                }
            }
        } catch (Exception ignored) {
            Logger2.error(TAG, ignored);
        } finally {
            CursorUtils.close(cursor);
            this.dbManager.closeDatabase();
        }
        return entities;
    }
}
