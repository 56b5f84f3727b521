/*
 * Places a 3x2 note widget and checks both what it shows and which rows its list service serves.
 * The widget-info entry is stored first, so the provider's first update binds the widget to the
 * note. The test waits for the provider's background fill, checks the stored widget-note link and
 * view visibility, then builds the row factory from the provider's own service intent.
 */
package net.calrorex.notes.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.database.upgrade.TestDb;
import app.helper.WidgetManager;
import app.notes.dao.NoteWidgetDao;

import net.calrorex.notes.activity.MainScreens;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.service.ContentRemoteViewService;

import note.reminder.notepad.notebook.R;

@RunWith(RobolectricTestRunner.class)
public class NoteWidgetProviderTest {

    @Test
    public void placedWidgetShowsItsNotesText() throws Exception {
        Context context = TestDb.reset();
        Note note = MainScreens.addNote("Groceries", 1000L, 2000L);
        // What the widget gallery leaves for the launcher's first update of a pinned widget.
        WidgetManager.getInstance().putWidgetInfo(2, NoteWidgetProvider3x2_01.class, note.getId());

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // createWidget with the skin layout triggers the provider's update for a new widget id.
        int widgetId = widgets.createWidget(NoteWidgetProvider3x2_01.class, R.layout.widget_skin_1);
        // The provider fills the widget in on a background thread; its title then shows the note's date.
        MainScreens.waitFor(() -> ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_title)).length() > 0);

        // The provider stores the link between the new widget id and the note; this reads it back.
        assertEquals(note.getId(), NoteWidgetDao.getInstance().getNoteWidget(widgetId).getNoteId());
        View widget = widgets.getViewFor(widgetId);
        // The add button is hidden and the list is shown, meaning the widget is bound to a note
        // rather than empty.
        assertEquals(View.GONE, widget.findViewById(R.id.widget_add).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_list_view).getVisibility());

        // Builds the factory from the same service intent the provider creates for this widget id.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(ContentRemoteViewService.class)
                .onGetViewFactory(BaseNoteWidgetProvider.createServiceIntent(context, widgetId, 11));
        // Loads the rows; getViewAt reads only what this call fetched.
        rows.onDataSetChanged();
        // Row 0 is the note's title, row 1 its body.
        View row = rows.getViewAt(1).apply(context, new FrameLayout(context));
        // addNote stores "Groceries text" as the body; the row shows that text unchanged.
        assertEquals("Groceries text", ((TextView) row.findViewById(R.id.text)).getText().toString());
    }
}
