/*
 * Lets the user pick a note background from catalog material pages and one gallery page. The
 * choice applies either to a given list of notes or, when that list is empty, to the default
 * background kept in FontSettings. The notes travel through CacheStore rather than the arguments
 * and are read back in createContentView. That method also derives the starting selection, builds
 * index-aligned tabs and pages, and selects the matching tab. Tab selection passes the current
 * cover or path to the visible page, and saveCover writes the choice back to NoteEditActivity, to
 * the database on the IO executor, or to FontSettings.
 */
package app.dialog;

import app.emoji.ThemeCatalog;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.notes.dao.NoteDao;

import com.google.android.material.tabs.TabLayout;

import event.BackgroundChangedEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.CacheStore;
import utils.DensityUtils;
import app.common.ListUtils;
import util.ScreenUtils;
import app.common.ToastUtils;

import ui.dialog.ThemedFragment;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import theme.ThemeConfig;

import app.thread.ExecutorPools;

import app.util.BackgroundItem;
import app.util.EventBus;
import app.util.FontSettings;

import app.cloudsync.CloudSyncManager;

import app.gallery.GalleryFragment;
import app.gallery.MaterialFragment;

import z5.TabPagerAdapter;

public class NoteBgDialog extends ThemedFragment implements TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Note> notes;
    /**
     * Shared by all instances and compared in isCurrentCover; every setSelection call clears it.
     */
    private static BackgroundItem currentCover;
    /**
     * Catalog cover chosen in this dialog. When it is null, coverPath is what gets saved instead.
     */
    private BackgroundItem selectedCover;
    private String coverPath;
    /**
     * Shared index passed to ThemeCatalog.categoryOf to pick the starting tab; saveCover updates
     * it.
     */
    private static int coverIndex;
    private TabPagerAdapter pagerAdapter;

    public static NoteBgDialog newInstance() {

        // An empty list makes the dialog edit the default background instead of notes.
        return newInstanceForNotes(new ArrayList<>());
    }

    public static NoteBgDialog newInstanceForNotes(List<Note> notes) {
        NoteBgDialog dialog = new NoteBgDialog();
        // The list is copied, so later changes to the caller's list do not reach the dialog.
        CacheStore.put("DialogNoteBg_notes", new ArrayList<>(notes));
        return dialog;
    }

    public static NoteBgDialog newInstanceForNote(Note note) {
        return newInstanceForNotes(Collections.singletonList(note));
    }

    /**
     * Calls onTabSelected directly when the target tab is already selected, because select() would
     * not fire it then.
     */
    private void selectCurrentTab() {
        int index = ThemeCatalog.categoryOf(selectedCover, coverPath, coverIndex);
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
            if (!tab.isSelected()) {
                tab.select();
            } else {
                onTabSelected(tab);
            }
        }

    }

    /**
     * Only reached after saveCover has checked that the activity is a NoteEditActivity, so the
     * cast holds.
     */
    private void saveCoverInActivity(BackgroundItem cover, String path) {
        NoteEditActivity activity = (NoteEditActivity) this.activity;
        activity.applyCover(cover, path, true);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void disableTabTooltips(List<String> titles) {
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.view.setLongClickable(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    tab.view.setTooltipText(null);
                }
            }
        }
    }

    public static void setCurrentCover(BackgroundItem cover) {
        currentCover = cover;
    }

    public static void setCoverIndex(int index) {
        coverIndex = index;
    }

    public static boolean isCurrentCover(BackgroundItem cover) {
        return cover.equals(currentCover);
    }

    @Override
    protected float getDimAmount() {
        // With notes the dialog shows undimmed; without them the base class dim amount applies.
        return ListUtils.isEmpty(notes) ? super.getDimAmount() : 0;
    }

    public BackgroundItem getSelectedCover() {
        return selectedCover;
    }

    public Fragment getFragmentAt(int position) {
        try {
            // Prefers the child manager's fragment tagged for this pager position, falls back to
            // the adapter's page, and returns null on any exception.
            Fragment fragment = getChildFragmentManager().findFragmentByTag(pagerAdapter.getFragmentTag(viewPager.getId(), position));
            return fragment == null ? pagerAdapter.getPageFragment(position) : fragment;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public long getSingleNoteId() {
        // Returns 0 unless exactly one note is being edited.
        if (notes.size() == 1) {
            return notes.get(0).getId();
        }
        return 0;
    }

    public void setSelection(BackgroundItem cover, String coverPath) {
        // Clearing the shared currentCover makes isCurrentCover report false until a page sets it
        // again.
        currentCover = null;
        this.selectedCover = cover;
        this.coverPath = coverPath;
    }

    @Override
    protected int getHeightForConfig(Configuration config) {
        // For example, a 1080 px wide screen at 3 px per dp gives padding 24 and tab 168. The item
        // height is (1080 − 120) / 4 × 3 = 720, for a total of 720 + 96 + 168 = 984. In landscape
        // at 2340 px wide the total is 1929, which exceeds half the width, so 1170 is returned.
        int screenW = ScreenUtils.getScreenWidth(activity);
        int paddingV = DensityUtils.dp2px(activity, 8);
        int tabH = DensityUtils.dp2px(activity, 56);
        int itemHeight = (screenW - paddingV * 5) / 4 * 3;
        int height = itemHeight + paddingV * 4 + tabH;
        if (ScreenUtils.isLandscape(config)) {
            int half = screenW / 2;
            if (height > half) {
                return half;
            }
        }
        return height;
    }

    @Override
    public boolean applyTheme(ThemeConfig themeConfig, Object tag, View view) {
        if ("shadowDivider".equals(tag)) {
            // Uses translucent black on light themes and translucent white on dark ones.
            view.setBackgroundColor(themeConfig.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF);
            return true;
        } else if ("TabLayout".equals(tag)) {
            if (view instanceof TabLayout) {
                TabLayout tabLayout = (TabLayout) view;
                tabLayout.setSelectedTabIndicatorColor(themeConfig.getThemeColor());
                tabLayout.setTabTextColors(themeConfig.isLightTheme() ? 0x8A000000 : 0x8AFFFFFF, themeConfig.getThemeColor());
                // Tab text colors follow isLightTheme, while the ripple follows isLightBackground.
                tabLayout.setTabRippleColor(ColorStateList.valueOf(themeConfig.isLightBackground() ? 0x0A000000 : 0x0AFFFFFF));
            }
            return true;
        }
        // Returning true marks the tag as handled; any other tag goes to the base class.
        return super.applyTheme(themeConfig, tag, view);
    }

    @Override
    protected boolean isHideableEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme_bg);
    }


    @Override
    public void onDestroyView() {
        if (tabLayout != null) tabLayout.removeOnTabSelectedListener(this);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts the list back into CacheStore so createContentView finds it again when the dialog
        // is recreated.
        if (notes != null) CacheStore.put("DialogNoteBg_notes", notes);
    }


    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Fragment fragment = getFragmentAt(tab.getPosition());
        // Material pages highlight the selected cover, and the gallery page highlights the image
        // path.
        if (fragment instanceof MaterialFragment)
            ((MaterialFragment) fragment).selectItem(selectedCover);
        else if (fragment instanceof GalleryFragment) {
            String bgPath = coverPath;
            ((GalleryFragment) fragment).setSelectedPath(bgPath);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a cached list, notes stays as it was; a null or empty list takes the
        // default-spec path. A dialog restored after the process was gone has lost its list,
        // so it closes.
        Object o = CacheStore.get("DialogNoteBg_notes", true);
        if (o instanceof List)
            notes = (List<Note>) o;
        else if (savedInstanceState != null)
            dismiss();

        BackgroundItem cover;
        String coverPath;
        // With several notes, the first note's cover decides the initial selection.
        if (!ListUtils.isEmpty(notes)) {
            Note note = notes.get(0);
            cover = BackgroundItem.fromId(note.getCoverId());
            coverPath = note.getCoverPath();
        } else {
            // With no notes, the dialog starts from the default spec's type index and type name.
            FontSettings.FontSpec fontSpec = FontSettings.getInstance().getSpec();
            cover = BackgroundItem.fromId(fontSpec.getTypeIndex());
            coverPath = fontSpec.getTypeName();
        }
        setSelection(cover, coverPath);


        int[] typeIds = ThemeCatalog.typeIds;
        View view = inflater.inflate(R.layout.dialog_note_bg, container, false);
        view.findViewById(R.id.close).setOnClickListener(v -> onCloseClick(v));

        // Pages follow ThemeCatalog.typeIds and titles follow ThemeCatalog.typeNameRes. Both
        // arrays must list types in the same order for tab i to label page i.
        List fragments = new ArrayList<>();
        for (int typeId : typeIds) {
            // type 6 is the gallery page
            if (typeId == 6) {
                fragments.add(GalleryFragment.newInstance());
            } else {
                fragments.add(MaterialFragment.newInstance(typeId));
            }
        }

        int[] resId = ThemeCatalog.typeNameRes;
        List<String> titles = new ArrayList<>(resId.length);
        for (int id : resId) {
            titles.add(getString(id));
        }

        viewPager = view.findViewById(R.id.viewPager);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = view.findViewById(R.id.sticker_tab);
        tabLayout.setTabIndicatorFullWidth(false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.post(() -> disableTabTooltips(titles));
        tabLayout.addOnTabSelectedListener(this);

        // Relies on the selectedCover and coverPath just stored by setSelection to pick the tab.
        selectCurrentTab();
        return view;
    }

    public void saveCover(BackgroundItem cover, String path, int index) {
        // Updating the selection first keeps the tab highlight in line with the value being saved.
        setSelection(cover, path);
        NoteBgDialog.setCoverIndex(index);

        if (!ListUtils.isEmpty(notes)) {

            if (this.activity instanceof NoteEditActivity) {
                // applyCover runs on the main thread, either directly or through runOnUiThread.
                if (ExecutorPools.isMainThread()) {
                    saveCoverInActivity(cover, path);
                } else {
                    activity.runOnUiThread(() -> saveCoverInActivity(cover, path));
                }

            } else {
                Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        // A catalog cover takes precedence: its id is stored with an empty path.
                        // With no cover, id −1 is stored with the path, or with an empty string if
                        // the path is null.
                        int coverId = -1;
                        String coverPath = path == null ? "" : path;
                        if (cover != null) {
                            coverId = cover.getId();
                            coverPath = "";
                        }
                        // The database write, sync request, list refresh and toast all run on the
                        // IO executor thread, in that order.
                        NoteDao.getInstance().batchSetCover(notes, coverId, coverPath);
                        CloudSyncManager.startSyncWithDelay();
                        EventBus.getInstance().refresh(2);
                        ToastUtils.show(activity, R.string.set_success);
                    }
                };
                ExecutorPools.getIoExecutor().execute(action);
            }
        } else {
            // Follows the same rule as for notes, except that a catalog cover stores a null path.
            // selectedCover equals cover here because setSelection ran above.
            FontSettings fontSettings = FontSettings.getInstance();
            int coverId = -1;
            String coverPath = path;
            if (selectedCover != null) {
                coverId = selectedCover.getId();
                coverPath = null;
            }
            fontSettings.saveSpec(coverId, coverPath);
            // Listeners learn of the new default through the event bus.
            EventBus.getInstance().post(new BackgroundChangedEvent());

        }

    }
}
