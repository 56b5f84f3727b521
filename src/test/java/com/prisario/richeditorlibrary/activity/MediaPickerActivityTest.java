/*
 * Replaces the media store with a fake content provider that serves three rows: an older real
 * picture, a newer real picture, and a row with the newest time whose file does not exist. The
 * picker is opened for media type 1, and the test waits until its list has items and views. Only
 * the two existing files may be shown, and tapping the first must return the newer path with OK.
 */
package com.prisario.richeditorlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.common.AppCore;
import app.database.upgrade.TestDb;
import net.calrorex.notes.activity.base.MyApplication;
import note.reminder.notepad.notebook.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MediaPickerActivityTest {

    /**
     * The media store: two pictures in one folder, one of them older; a row whose file is gone.
     */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Each row is a file path followed by its modified time as a decimal string. It must be
         * set before the provider is registered and queried.
         */
        static String[][] rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow the caller's projection, so any set of columns the picker asks for
            // gets rows of a matching shape.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    // Path and modified time come from the row. Every row gets size 2048 and
                    // bucket id 7, so both pictures fall in one folder. Any other column gets the
                    // text Camera.
                    if (column.equals(MediaStore.MediaColumns.DATA)) values[i] = row[0];
                    else if (column.equals(MediaStore.MediaColumns.DATE_MODIFIED)) values[i] = Long.parseLong(row[1]);
                    else if (column.equals(MediaStore.MediaColumns.SIZE)) values[i] = 2048L;
                    else if (column.equals(MediaStore.Images.ImageColumns.BUCKET_ID)) values[i] = 7L;
                    else values[i] = "Camera";
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        AppCore.getInstance().setInitialized(true);
    }

    /**
     * Writes 2048 zero bytes to a cache file, matching the size the fake store reports, and
     * returns the file's absolute path.
     */
    private static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void tappingAPictureReturnsItsPathNewestFirstAndMissingFilesLeftOut() throws Exception {
        String older = picture("older.jpg");
        String newer = picture("newer.jpg");
        // The missing row has the largest time, 300, so it would come first if it were kept. The
        // newer picture, at 200, must come first instead.
        FakeMediaStore.rows = new String[][]{{older, "100"}, {"/gone/missing.jpg", "300"}, {newer, "200"}};
        // Registers the provider under the authority media, the one that MediaStore content URIs
        // use, so the picker's queries reach it.
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPickerActivity.class);
        intent.putExtra("KEY_MEDIA_TYPE", 1);
        MediaPickerActivity activity = Robolectric.buildActivity(MediaPickerActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits up to about two seconds until the adapter has items and the list has bound child
        // views. findViewHolderForAdapterPosition below needs a laid-out holder.
        for (int i = 0; i < 200 && (list.getAdapter().getItemCount() == 0 || list.getChildCount() == 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(2, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(newer, shadowOf(activity).getResultIntent().getStringExtra("KEY_MEDIA_DATA"));
    }
}
