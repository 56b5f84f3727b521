package theme;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeManagerTest {

    @Test
    public void callbackStylesItsTagsAndTheDefaultBinderTheRest() {
        Application context = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(context);
        FrameLayout group = new FrameLayout(context);
        TextView title = new TextView(context);
        title.setTag("title");
        View divider = new View(context);
        divider.setTag("dividerColor");
        group.addView(title);
        root.addView(group);
        root.addView(divider);
        ThemeConfig config = app.theme.ThemeManager.LIGHT;

        ThemeManager.getInstance().setThemeConfig(app.theme.ThemeManager.getInstance(), true);
        ThemeManager.getInstance().applyTheme(root, config, new SkinCallback() {
            @Override
            public boolean applyTheme(ThemeConfig theme, Object tag, View view) {
                if ("title".equals(tag)) {
                    ((TextView) view).setTextColor(theme.getAccentColor());
                    return true;
                }
                return false;
            }
        });

        assertEquals(config.getAccentColor(), title.getCurrentTextColor());
        assertEquals(config.getDividerColor(), ((ColorDrawable) divider.getBackground()).getColor());
    }
}
