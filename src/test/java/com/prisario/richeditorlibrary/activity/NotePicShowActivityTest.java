/*
 * Opens the picture viewer on the second of two image paths, taps delete and confirms in the
 * dialog. Exactly one DeleteImageAction for that path must be posted on the event bus, and the
 * title counter must drop from 2/2 to 1/1. A subscriber registered for each test collects posted
 * events and is unregistered afterwards, so it stops receiving events once the test ends.
 */
package com.prisario.richeditorlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.richeditorlibrary.editor.entity.ImageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.common.AppCore;
import app.database.upgrade.TestDb;
import app.event.DeleteImageAction;
import app.util.EventBus;
import net.calrorex.notes.activity.base.MyApplication;
import note.reminder.notepad.notebook.R;
import theme.ThemeConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class NotePicShowActivityTest {
    private final List<Object> events = new ArrayList<>();
    /**
     * Only onEvent records anything. The theme and refresh callbacks are left empty because the
     * test asserts on posted events alone.
     */
    private final EventBus.Subscriber subscriber = new EventBus.Subscriber() {
        @Override
        public void onEvent(Object object) {
            events.add(object);
        }

        @Override
        public void onChanged(ThemeConfig themeConfig) {
        }

        @Override
        public void onRefreshed(int subtype) {
        }
    };

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        AppCore.getInstance().setInitialized(true);
        EventBus.getInstance().register(subscriber);
    }

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(subscriber);
    }

    /**
     * Searches depth-first for the first text view that has a click listener and whose text equals
     * the given string. It returns null when nothing matches, so a missing button shows up as a
     * NullPointerException at the call site.
     */
    private static View clickableWithText(View view, String text) {
        if (view instanceof TextView && view.hasOnClickListeners() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickableWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void deletingTheShownPicturePostsDeleteImageActionAndLeavesTheOther() {
        ArrayList<ImageEntity> images = new ArrayList<>();
        images.add(new ImageEntity("/data/notes/images/1.jpg"));
        images.add(new ImageEntity("/data/notes/images/2.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotePicShowActivity.class);
        intent.putParcelableArrayListExtra("KEY_PATH_LIST", images);
        // Index 1 selects the second picture, so the title reads 2/2 and delete targets 2.jpg.
        intent.putExtra("KEY_SELECT_INDEX", 1);
        NotePicShowActivity activity = Robolectric.buildActivity(NotePicShowActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.title);
        assertEquals("2/2", title.getText().toString());

        activity.findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Finds the confirm button by its label in the dialog's view tree, not by its id.
        clickableWithText(dialog.getWindow().getDecorView(), activity.getString(R.string.delete)).performClick();
        // Drains the main looper so the posted delete event is delivered before the assertions
        // run.
        ShadowLooper.idleMainLooper();

        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof DeleteImageAction);
        assertEquals("/data/notes/images/2.jpg", ((DeleteImageAction) events.get(0)).path);
        assertEquals("1/1", title.getText().toString());
    }
}
