/*
 * Finds dialog fragments by tag to dismiss them, and creates sheet and dialog builders preset from
 * the current ThemeManager theme with colors, button backgrounds and a medium font. Callers get a
 * builder back and fill in the title, items, messages or listeners before showing it.
 * createListSheetBuilder adds a title and item list on top of createSheetBuilder.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import dialog.Dialog2;
import dialog.DialogBuilder;

import note.reminder.notepad.notebook.R;

import theme.ThemeConfig;
import theme.ThemeManager;

import util.DrawableFactory;

public class DialogHelper {

    public static boolean dismissDialogByTag(AppCompatActivity activity, String tag) {
        FragmentManager manager = activity.getSupportFragmentManager();
        return dismissFragmentByTag(manager, tag);
    }

    /**
     * Returns false when no fragment has the tag or the fragment is not a DialogFragment.
     * dismissAllowingStateLoss lets this run even after the host's state has been saved.
     */
    public static boolean dismissFragmentByTag(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment)fragment).dismissAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * The title and list items share the title color, and the cancel, positive and negative texts
     * share the primary text color.
     */
    public static DialogBuilder.SheetBuilder createSheetBuilder(Context context) {
        DialogBuilder.SheetBuilder builder = DialogBuilder.SheetBuilder.from(context);
        ThemeManager themeManager = ThemeManager.getInstance();
        ThemeConfig colorTheme = themeManager.getCurrentTheme();
        builder.backgroundColor = colorTheme.getBackgroundColor();
        builder.cancelable = true;
        builder.titleColor = colorTheme.getTitleColor();
        builder.itemTextColor = colorTheme.getTitleColor();

        int primaryTextColor = colorTheme.getPrimaryTextColor();
        builder.cancelTextColor = primaryTextColor;
        builder.positiveTextColor = primaryTextColor;
        builder.negativeTextColor = primaryTextColor;

        // Only the positive and negative buttons get a themed background. Cancel keeps whatever
        // SheetBuilder.from set.
        builder.positiveBackground = DrawableFactory.createDrawable(0, colorTheme.getButtonColor());
        builder.negativeBackground = DrawableFactory.createDrawable(0, colorTheme.getButtonColor());

        // ResourcesCompat.getFont loads the bundled font synchronously, and the same Typeface
        // serves titles and buttons.
        Typeface typeface = ResourcesCompat.getFont(context, R.font.system_medium);
        builder.titleTypeface = typeface;
        builder.buttonTypeface = typeface;

        return builder;
    }

    /**
     * The data list is assigned by reference, not copied, on top of the themed defaults.
     */
    public static DialogBuilder.SheetBuilder createListSheetBuilder(Context context, String title, List<String> data) {
        DialogBuilder.SheetBuilder builder = createSheetBuilder(context);
        builder.title = title;
        builder.items = data;
        return builder;
    }

    /**
     * Mirrors createSheetBuilder for Dialog2 and also sets the neutral text and message colors.
     * The neutral button gets no themed background.
     */
    public static Dialog2.DialogBuilder createDialogBuilder(Context context) {
        Dialog2.DialogBuilder builder = Dialog2.DialogBuilder.from(context);

        ThemeConfig colorTheme = ThemeManager.getInstance().getCurrentTheme();
        builder.backgroundColor = colorTheme.getBackgroundColor();
        builder.cancelable = true;
        int textColor = colorTheme.getPrimaryTextColor();
        builder.positiveTextColor = builder.neutralTextColor = builder.negativeTextColor = textColor;
        builder.titleColor = colorTheme.getTitleColor();
        builder.messageColor = colorTheme.getMessageColor();

        builder.positiveBackground = DrawableFactory.createDrawable(0, colorTheme.getButtonColor());
        builder.negativeBackground = DrawableFactory.createDrawable(0, colorTheme.getButtonColor());

        Typeface typeface = ResourcesCompat.getFont(context, R.font.system_medium);
        builder.titleTypeface = typeface;
        builder.buttonTypeface = typeface;

        return builder;
    }

}
