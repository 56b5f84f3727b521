/*
 * Drives the side drawer menu of MainActivity. It sizes the header, wires each menu row either to
 * switch the main fragment or to open another screen, and highlights which of five note lists is
 * current. The highlighted type is kept in currentType, saved across recreation and restored in
 * initViews before the highlight is applied. The fragment listens to the drawer so the app wall
 * animation plays when it opens, and it stops listening when its view is destroyed. Theme
 * callbacks recolor the header, cover, icons, text and dividers for dark and light modes.
 */
package app.notes.ui;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.prisario.appwall.AppWallSidebarAnimLayout;
import com.lb.library.AndroidUtil;

import utils.DensityUtils;
import util.DrawableUtils;

import app.helper.AdHelper;
import app.util.AppUtils;

import net.calrorex.notes.activity.BackupAndSyncActivity;
import net.calrorex.notes.activity.CalendarActivity;
import net.calrorex.notes.activity.LabelEditActivity;
import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.activity.SettingsActivity;
import net.calrorex.notes.activity.WidgetActivity;
import net.calrorex.notes.entity.Label;

import note.reminder.notepad.notebook.R;

import theme.ThemeConfig;

import ui.dialog.ThemedEventFragment;

import hotapp.HotAppLauncher;

public class NavigationDrawerFragment extends ThemedEventFragment implements View.OnClickListener, DrawerLayout.DrawerListener {

    private View navigationView;
    private View coverBg;
    private AppWallSidebarAnimLayout appWallLayout;
    private DrawerLayout drawerLayout;
    private View noteBooksItem;
    private View reminderItem;
    private View favoriteItem;
    private View archiveItem;
    private View trashItem;
    /**
     * Highlighted row: 1 notebooks, 2 reminders, 3 favorites, 4 archive, 5 trash; it defaults to
     * 1.
     */
    private int currentType = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        navigationView = rootView.findViewById(R.id.navigation_view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) navigationView.getLayoutParams();
        // The header is 158 dp tall on small screens and 180 dp otherwise, converted to pixels.
        params.height = DensityUtils.dp2px(activity, AppUtils.isSmallScreen(activity) ? 158 : 180);
        navigationView.setLayoutParams(params);
        coverBg = rootView.findViewById(R.id.cover_bg);
        appWallLayout = rootView.findViewById(R.id.menu_item_appwall_layout);
        // The host must be MainActivity for this cast and for the menu actions in onClick.
        drawerLayout = ((MainActivity) activity).getDrawerLayout();
        drawerLayout.addDrawerListener(this);
        noteBooksItem = rootView.findViewById(R.id.left_menu_note_books);
        reminderItem = rootView.findViewById(R.id.left_menu_reminder_notes);
        favoriteItem = rootView.findViewById(R.id.left_menu_favorite_notes);
        archiveItem = rootView.findViewById(R.id.left_menu_archive_notes);
        trashItem = rootView.findViewById(R.id.left_menu_trash_notes);
        noteBooksItem.setOnClickListener(this);
        reminderItem.setOnClickListener(this);
        favoriteItem.setOnClickListener(this);
        archiveItem.setOnClickListener(this);
        trashItem.setOnClickListener(this);
        rootView.findViewById(R.id.left_menu_calendar).setOnClickListener(this);
        rootView.findViewById(R.id.left_menu_edit_labels).setOnClickListener(this);
        rootView.findViewById(R.id.left_menu_backup).setOnClickListener(this);
        rootView.findViewById(R.id.left_menu_widget).setOnClickListener(this);
        rootView.findViewById(R.id.left_menu_hot_app).setOnClickListener(this);
        rootView.findViewById(R.id.left_menu_settings).setOnClickListener(this);
        // Restores the highlight that onSaveInstanceState stored, defaulting to notebooks.
        if (savedInstanceState != null) {
            currentType = savedInstanceState.getInt("type", 1);
        }
        selectMenuItem(currentType);
    }

    /**
     * Marks exactly one of the five rows as selected for types 1 to 5; any other value clears all
     * five.
     */
    public void selectMenuItem(int type) {
        currentType = type;
        noteBooksItem.setSelected(type == 1);
        reminderItem.setSelected(type == 2);
        favoriteItem.setSelected(type == 3);
        archiveItem.setSelected(type == 4);
        trashItem.setSelected(type == 5);
    }

    @Override
    public void onDrawerOpened(View view) {
        // Plays the app wall animation each time the drawer opens, if that layout exists.
        if (appWallLayout != null) {
            appWallLayout.playAnim();
        }
    }

    @Override
    public void onDrawerClosed(View view) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onDrawerSlide(View view, float slideOffset) {
    }

    @Override
    public void onChanged(ThemeConfig config) {
        super.onChanged(config);
        // The header and the cover behind the drawer switch colors with dark mode.
        navigationView.setBackgroundColor(config.isDarkMode() ? 0xffececec : 0xff1e1e1e);
        coverBg.setBackgroundColor(config.isDarkMode() ? 0 : 0x60000000);
    }

    @Override
    public boolean applyTheme(ThemeConfig config, Object themeKey, View target) {
        // The icon and text tags are fully handled here and return true even when the view type
        // does not match. The divider tag only sets a background and then still falls through to
        // the base class.
        if ("leftMenuIcon".equals(themeKey)) {
            if (target instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) target,
                        DrawableUtils.createColorStateList(config.isDarkMode() ? 0xff5f6368 : 0xff999999, config.getAccentColor()));
            }
            return true;
        }
        if ("leftMenuText".equals(themeKey)) {
            // Text views get a color state list of the normal and accent colors, while image views
            // under this tag get only the plain normal color.
            int normalColor = config.isDarkMode() ? 0xff202124 : 0xffffffff;
            if (target instanceof TextView) {
                ((TextView) target).setTextColor(DrawableUtils.createColorStateList(normalColor, config.getAccentColor()));
            } else if (target instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) target, ColorStateList.valueOf(normalColor));
            }
            return true;
        }
        if ("divider".equals(themeKey)) {
            target.setBackgroundColor(config.isDarkMode() ? 0x0a000000 : 0x0affffff);
        }
        return super.applyTheme(config, themeKey, target);
    }

    @Override
    public void onClick(View view) {
        // The four list rows switch the main fragment and then share the tail that highlights,
        // closes the drawer and requests the features interstitial. The other rows open screens
        // and leave the drawer and highlight unchanged.
        int newType = -1;
        int viewId = view.getId();
        if (viewId == R.id.left_menu_note_books) {
            ((MainActivity) activity).switchFragment(FolderNotesFragment.newInstance(null), false);
            newType = 1;
        } else if (viewId == R.id.left_menu_reminder_notes) {
            // the reminder list is opened without the interstitial
            ((MainActivity) activity).switchFragment(ReminderNoteFragment.newInstance(), false);
            // The reminder row highlights and closes the drawer itself, then returns early to skip
            // the shared tail.
            selectMenuItem(2);
            ((MainActivity) activity).closeDrawer();
            return;
        } else if (viewId == R.id.left_menu_favorite_notes) {
            ((MainActivity) activity).switchFragment(FavoriteNotesFragment.newInstance(), false);
            newType = 3;
        } else if (viewId == R.id.left_menu_archive_notes) {
            ((MainActivity) activity).switchFragment(ArchiveNoteFragment.newInstance(), false);
            newType = 4;
        } else if (viewId == R.id.left_menu_trash_notes) {
            ((MainActivity) activity).switchFragment(TrashFragment.newInstance(), false);
            newType = 5;
        } else if (viewId == R.id.left_menu_edit_labels) {
            AndroidUtil.start(activity, LabelEditActivity.class);
        } else if (viewId == R.id.left_menu_hot_app) {
            HotAppLauncher.getInstance().launch(activity);
        } else if (viewId == R.id.left_menu_settings) {
            AndroidUtil.start(activity, SettingsActivity.class);
        } else if (viewId == R.id.left_menu_widget) {
            WidgetActivity.start(activity);
        } else if (viewId == R.id.left_menu_calendar) {
            // The calendar opens for the label currently shown when the main container holds the
            // folder fragment, and for all notes otherwise.
            Label label = Label.ALL_NOTE;
            Fragment mainFragment = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
            if (mainFragment instanceof FolderNotesFragment) {
                label = ((FolderNotesFragment) mainFragment).getCurrentLabel();
            }
            CalendarActivity.start(activity, label);
        } else if (viewId == R.id.left_menu_backup) {
            AndroidUtil.start(activity, BackupAndSyncActivity.class);
        }
        // Only a row that switched the main list sets newType, so only those rows reach this tail.
        if (newType != -1) {
            selectMenuItem(newType);
            ((MainActivity) activity).closeDrawer();
            AdHelper.showFeaturesInterstitial(activity, null);
        }
    }

    @Override
    public void onDestroyView() {
        // The listener sits on the activity's drawer, which outlives this view, so it is removed
        // here to stop callbacks into a destroyed view.
        if (drawerLayout != null) {
            drawerLayout.removeDrawerListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the highlighted type so initViews can restore it after recreation.
        outState.putInt("type", currentType);
    }
}
