/*
 * Round-trips rows of the note-widget and label-widget tables through their DAOs on a freshly
 * reset database. Each kind of widget is created, styled, read back, unlinked from its note or
 * label by resetting that id to 0, relinked and deleted. Rows are looked up by widget id, and
 * label widgets can also be listed by label id.
 */
package app.notes.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.database.upgrade.TestDb;
import app.widget.config.WidgetThemeConfig;

import net.calrorex.notes.entity.LabelWidget;
import net.calrorex.notes.entity.NoteWidget;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetDaoTest {

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
    }

    @Test
    public void noteAndLabelWidgetRows() {
        NoteWidgetDao noteWidgets = NoteWidgetDao.getInstance();
        // Judging by the reads below, 5 is the note id and 11 is the widget id.
        noteWidgets.createNoteWidget(5, 11, 0);
        // The values read back show the order: skin 1001, alpha 0.5 and text size 18.
        noteWidgets.updateNoteWidgetStyle(11, 1001, 0.5f, 18);
        NoteWidget noteWidget = noteWidgets.getNoteWidget(11);
        assertEquals(5, noteWidget.getNoteId());
        assertEquals(1001, noteWidget.getWidgetSkin());
        assertEquals(0.5f, noteWidget.getWidgetAlpha(), 0.001f);
        assertEquals(18, noteWidget.getWidgetTextSize());
        // Takes a note id rather than a widget id and sets that note link to 0 on the widget; the
        // row itself stays.
        noteWidgets.resetNoteId(5);
        assertEquals(0, noteWidgets.getNoteWidget(11).getNoteId());
        // The return value reports whether a row with that widget id exists; widget 12 was never
        // created.
        assertTrue(noteWidgets.updateWidgetNote(11, 6));
        assertFalse(noteWidgets.updateWidgetNote(12, 6));
        noteWidgets.deleteNoteWidget(11);
        assertNull(noteWidgets.getNoteWidget(11));

        LabelWidgetDao labelWidgets = LabelWidgetDao.getInstance();
        // Label 3, widget 21; no skin is given, so the row gets the default gradient's id.
        labelWidgets.createLabelWidget(3, 21);
        LabelWidget labelWidget = labelWidgets.getLabelWidget(21);
        assertEquals(3, labelWidget.getLabelId());
        assertEquals(WidgetThemeConfig.defaultGradient.getId(), labelWidget.getWidgetSkin());
        labelWidgets.updateLabelWidgetStyle(21, 2001, 0.25f);
        // getLabelWidgets lists rows by label id, and here it holds only widget 21.
        assertEquals(2001, labelWidgets.getLabelWidgets(3).get(0).getWidgetSkin());
        // As with note widgets, this clears the label link on rows for label 3 but keeps them.
        labelWidgets.resetLabelId(3);
        assertEquals(0, labelWidgets.getLabelWidget(21).getLabelId());
        assertTrue(labelWidgets.updateWidgetLabel(21, 4));
        labelWidgets.deleteLabelWidget(21);
        assertNull(labelWidgets.getLabelWidget(21));
    }
}
