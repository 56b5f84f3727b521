/*
 * Points the art server root at a local stub folder through a file URI, opens the font store,
 * waits for its list to show three entries and taps the first. The store must finish with OK and
 * return the font's name. The downloaded file must match the stub font's size, and the font
 * manager must list the font second, with a thumbnail file on disk.
 */
package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.common.AppCore;
import app.database.upgrade.TestDb;
import app.font.FontDao;
import app.helper.NotePreferences;
import app.storage.FontPaths;
import app.util.FontManager;

import net.calrorex.notes.activity.MainScreens;
import net.calrorex.notes.activity.base.MyApplication;

import note.reminder.notepad.notebook.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class FontStoreActivityTest {

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        // Also resets the font DAO singleton, so fonts from an earlier test are not listed.
        TestDb.dropSingleton(FontDao.class);
        AppCore.getInstance().setInitialized(true);
    }

    @Test
    public void aTappedFontIsFetchedFromTheServerRootAndOffered() throws Exception {
        NotePreferences.getInstance().setArtRootUrl(new File("stubs/artserver").toURI().toString());
        FontStoreActivity store = Robolectric.buildActivity(FontStoreActivity.class).setup().get();
        RecyclerView list = store.findViewById(R.id.recyclerView);
        MainScreens.waitFor(() -> list.getChildCount() == 3);

        list.getChildAt(0).performClick();
        MainScreens.waitFor(store::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        String font = shadowOf(store).getResultIntent().getStringExtra(FontStoreActivity.EXTRA_FONT_NAME);
        assertEquals("DejaVuSerif/font", font);
        assertEquals(new File("stubs/artserver/font/DejaVuSerif.ttf").length(), new File(FontPaths.fontDir + font).length());
        // The index is 1, not 0, because the downloaded font is expected in the second slot of the
        // list.
        FontManager.FontItem offered = FontManager.getInstance().listFonts().get(1);
        assertEquals(font, offered.getName());
        assertTrue(new File(offered.getThumb()).isFile());
    }
}
