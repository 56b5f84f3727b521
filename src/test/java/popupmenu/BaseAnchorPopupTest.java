package popupmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.skin.SkinProvider;
import app.skin.BaseTheme;
import app.ui.ActionMode;
import menu.MenuItem2;
import theme.SkinCallback;
import theme.ThemeConfig;
import theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class BaseAnchorPopupTest {

    private Activity activity;
    private View anchor;

    static class TestPopup extends BaseAnchorPopup<Activity> {
        MenuItem2 picked;

        TestPopup(Activity activity) {
            super(activity, false);
            init();
        }

        @Override
        protected List<MenuItem2> buildMenuItems() {
            return Arrays.asList(MenuItem2.header(1).setTitle("Send as"),
                    MenuItem2.item(2).setTitle("PDF"),
                    MenuItem2.item(3).setTitle("Text"));
        }

        @Override
        protected void onItemSelected(MenuItem2 menuItem) {
            picked = menuItem;
            dismiss();
        }
    }

    @Before
    public void setUp() {
        final BaseTheme theme = new BaseTheme() {
            @Override
            public boolean isDark() {
                return true;
            }

            @Override
            public int getAccentColor() {
                return 0xFF2196F3;
            }
        };
        ThemeManager.getInstance().setThemeConfig(new SkinProvider() {
            @Override
            public SkinCallback getColorProvider() {
                return null;
            }

            @Override
            public ThemeConfig getTheme() {
                return theme;
            }
        }, false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        anchor = new View(activity);
        root.addView(anchor, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
    }

    private static View rowWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tapOnARowHandsItsItemToTheSubclass() {
        TestPopup popup = new TestPopup(activity);
        popup.show(anchor);
        assertTrue(popup.isShowing());

        rowWithText(popup.popupWindow.getContentView(), "Text").performClick();

        assertEquals(3, popup.picked.getId());
        assertFalse(popup.isShowing());
    }

    @Test
    public void headerCannotBePicked() {
        TestPopup popup = new TestPopup(activity);
        popup.show(anchor);

        rowWithText(popup.popupWindow.getContentView(), "Send as").performClick();

        assertNull(popup.picked);
        assertTrue(popup.isShowing());
    }

    @Test
    public void finishActionModeClosesThePopupsOfThatActivity() {
        TestPopup popup = new TestPopup(activity);
        popup.show(anchor);

        ActionMode.finishActionMode(activity);

        assertFalse(popup.isShowing());
    }
}
