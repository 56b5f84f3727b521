/*
 * Opens Settings and taps the default font size row. It then picks the last size in
 * FontSizeDialog's list and checks that the choice is stored in NotePreferences and shown on the
 * row's subtitle. The list is measured and laid out by hand so the picked item has a view to
 * click.
 */
package app.setting;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.common.AppCore;
import app.database.upgrade.TestDb;
import app.emoji.AssetConfig;
import app.helper.NotePreferences;

import net.calrorex.notes.activity.SettingsActivity;
import net.calrorex.notes.activity.base.MyApplication;

import note.reminder.notepad.notebook.R;

import ui.dialog2.FontSizeDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class SettingsFontSizeTest {

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        AppCore.getInstance().setInitialized(true);
    }

    @Test
    public void pickedFontSizeIsStoredAndTheRowHearsOfIt() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View row = settings.findViewById(R.id.pref_default_font_size);
        row.performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is expected to be the only fragment and therefore the first one.
        Fragment dialog = settings.getSupportFragmentManager().getFragments().get(0);
        assertEquals(FontSizeDialog.class, dialog.getClass());
        RecyclerView list = dialog.getView().findViewById(R.id.recyclerView);
        // Uses the largest index so the pick has to differ from a start near the current size.
        int index = AssetConfig.fontSizes.length - 1;
        int size = AssetConfig.fontSizes[index];
        // The strip opens at the current size; the last size is reached by scrolling.
        list.scrollToPosition(index);
        // Without this measure and layout after scrolling, no view holder would be bound for that
        // position and the lookup below would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);

        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        ShadowLooper.idleMainLooper();

        // The stored default and the subtitle must both equal the value picked from fontSizes.
        assertEquals(size, NotePreferences.getInstance().getDefaultFontSize());
        TextView subtitle = row.findViewById(R.id.subtitle);
        assertEquals(String.valueOf(size), subtitle.getText().toString());
    }
}
