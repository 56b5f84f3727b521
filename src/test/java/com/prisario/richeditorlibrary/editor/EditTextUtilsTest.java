package com.prisario.richeditorlibrary.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditTextUtilsTest {

    @Test
    public void selectedParagraphsOfARowBecomeOneChecklistLine() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setText(SpanTextCodec.decode(RuntimeEnvironment.getApplication(), "milk\neggs\nbread", "bold/5/9/34,"));
        editText.setSelection(6);
        int[] split = EditTextUtils.computeSplitPoints(editText);
        assertTrue(EditTextUtils.isSplitCase(split, 3));

        DataEntity before = new DataEntity();
        DataEntity middle = new DataEntity();
        DataEntity after = new DataEntity();
        EditTextUtils.splitTextAroundSelection(editText, split, before, middle, after);
        EditTextUtils.refreshEntityText(RuntimeEnvironment.getApplication(), middle);

        assertEquals("milk", before.getText());
        assertEquals("eggs", middle.getText());
        assertEquals("bold/0/4/34,", middle.getSpan());
        assertTrue(middle.isCheckList() && middle.isHasFocus());
        assertEquals(1, middle.getCursor());
        assertEquals("bread", after.getText());
    }
}
