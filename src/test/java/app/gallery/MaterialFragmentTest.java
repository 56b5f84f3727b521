/*
 * Tests the note background dialog opened from the editor. The first test points the art root at a
 * local stubs folder, opens the cover list of the dialog's first tab, taps a cover and waits until
 * its image and top layer are saved and shown behind the note. The second test destroys the editor
 * while the dialog is open and checks that the editor rebuilt from the saved state does not bring
 * the dialog back.
 */
package app.gallery;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.common.AppCore;
import app.database.upgrade.TestDb;
import app.helper.NotePreferences;
import media.MediaScanIndex;
import util.CacheStore;

import net.calrorex.notes.activity.MainScreens;
import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.MyApplication;

import note.reminder.notepad.notebook.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MaterialFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh database, and AppCore is marked initialized before any activity
        // is built.
        TestDb.reset();
        AppCore.getInstance().setInitialized(true);
    }

    @Test
    public void aFetchedCoverIsDownloadedAndShownBehindTheNote() throws Exception {
        // A file URI to the stubs folder, so covers are fetched from disk instead of a server.
        NotePreferences.getInstance().setArtRootUrl(new File("stubs/artserver").toURI().toString());
        NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class,
                new Intent(AppCore.getInstance().getContext(), NoteEditActivity.class)).setup().get();
        // The editor shows a loading view first; the background button is clicked only after it is
        // no longer visible.
        MainScreens.waitFor(() -> editor.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        editor.findViewById(R.id.open_background).performClick();
        ShadowLooper.idleMainLooper();
        Fragment dialog = editor.getSupportFragmentManager().findFragmentByTag("DialogNoteBg");
        View pager = dialog.getView().findViewById(R.id.viewPager);
        // The first tab's fragment is found by the tag FragmentPagerAdapter gives page 0 in this
        // pager, the same form getFragmentTag in TabPagerAdapter builds.
        Fragment recommended = dialog.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0");
        RecyclerView covers = recommended.getView().findViewById(R.id.recyclerView);
        // The list is measured and laid out by hand at 480 by 2000 so its first items have view
        // holders that can be clicked.
        covers.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        covers.layout(0, 0, 480, 2000);

        // the third cover of the tab (CUTE10): a main image and a top layer, both fetched
        covers.findViewHolderForAdapterPosition(2).itemView.performClick();
        ImageView materialBg = editor.findViewById(R.id.material_bg);
        MainScreens.waitFor(() -> materialBg.getDrawable() instanceof BitmapDrawable);

        // Both fetched files sit at the paths MediaScanIndex resolves for them, and both image
        // views show a bitmap.
        assertTrue(new File(MediaScanIndex.resolvePath("cover/cute/cute10.png")).isFile());
        assertTrue(new File(MediaScanIndex.resolvePath("cover/cute/cute10_top.png")).isFile());
        assertTrue(((ImageView) editor.findViewById(R.id.main_bg)).getDrawable() instanceof BitmapDrawable);
        assertTrue(materialBg.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aCoverDialogRestoredAfterItsNotesWereLostCloses() throws Exception {
        Intent intent = new Intent(AppCore.getInstance().getContext(), NoteEditActivity.class);
        ActivityController<NoteEditActivity> controller = Robolectric.buildActivity(NoteEditActivity.class, intent).setup();
        NoteEditActivity editor = controller.get();
        MainScreens.waitFor(() -> editor.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        editor.findViewById(R.id.open_background).performClick();
        ShadowLooper.idleMainLooper();

        // the process goes, and the notes the dialog was handed in memory with it
        Bundle saved = new Bundle();
        // The bundle keeps the saved state while the activity goes through pause, save, stop and
        // destroy.
        controller.pause().saveInstanceState(saved).stop().destroy();
        CacheStore.get("DialogNoteBg_notes", true);
        // The editor is rebuilt from the saved bundle; the assertion below shows the background
        // dialog did not come back with it.
        NoteEditActivity restored = Robolectric.buildActivity(NoteEditActivity.class, intent).setup(saved).get();
        ShadowLooper.idleMainLooper();

        assertNull(restored.getSupportFragmentManager().findFragmentByTag("DialogNoteBg"));
    }
}
