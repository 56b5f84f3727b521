/*
 * Shows a full-width, undimmed picker of doodle backgrounds, with one tab and one page for each
 * material type in DoodleBgCatalog. The selected resource name comes from saved state first and
 * from the arguments second. It is handed to the page of whichever tab becomes selected. The
 * static currentBg and tabIndex are shared by all instances and are set from outside through the
 * static setters; restoreSelection resets them together with the instance's resource name.
 * createContentView builds pages and tabs in matching order, attaches the listener and then
 * selects the starting tab, and onDestroyView detaches the listener.
 */
package app.dialog;

import app.emoji.DoodleBgCatalog;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.richeditorlibrary.entity.DoodleBg;

import java.util.ArrayList;
import java.util.List;

import utils.DensityUtils;
import util.ScreenUtils;

import ui.dialog.ThemedEventFragment;
import ui.dialog.ThemedFragment;

import note.reminder.notepad.notebook.R;

import app.gallery.DoodleBgFragment;

import z5.TabPagerAdapter;

public class DoodleBgDialog extends ThemedFragment implements TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Shared by all instances and compared in isCurrentBg. It is cleared on a fresh create and in
     * restoreSelection.
     */
    private static DoodleBg currentBg;
    private TabPagerAdapter pagerAdapter;
    /**
     * Shared hint for which tab opens first; it is passed to DoodleBgCatalog together with
     * resourceName.
     */
    private static int tabIndex = DoodleBgCatalog.defaultMaterialType;
    private String resourceName;

    private void onConfirmClick(View view) {
        dismiss();
    }

    /**
     * Turns off long-press for each tab index that titles covers. From API 26, where tooltips
     * exist, it also clears the tooltip text.
     */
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

    public static void setCurrentBg(DoodleBg bg) {
        currentBg = bg;
    }

    public static void setTabIndex(int index) {
        tabIndex = index;
    }

    public static boolean isCurrentBg(DoodleBg bg) {
        // Returns false while currentBg is null. A null argument throws, because equals is called
        // on it.
        return bg.equals(currentBg);
    }

    public static DoodleBgDialog newInstance(String resourceName) {
        DoodleBgDialog dialog = new DoodleBgDialog();
        Bundle args = new Bundle();
        args.putString("resourceName", resourceName);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * TabLayout does not call onTabSelected for a tab that is already selected. That case
     * therefore calls it directly, so the page still receives resourceName.
     */
    private void selectCurrentTab() {
        int index = DoodleBgCatalog.findMaterialTypeIndex(resourceName, tabIndex);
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
     * Unlike setTabIndex, this also stores the resource name and forgets the shared currentBg.
     */
    public void restoreSelection(String resourceName, int tabIndex) {
        this.resourceName = resourceName;
        DoodleBgDialog.tabIndex = tabIndex;
        currentBg = null;
    }

    @Override
    protected float getDimAmount() {
        return 0;
    }

    @Override
    protected boolean isWidthMatchParent() {
        return true;
    }

    @Override
    protected int getHeightForConfig(Configuration config) {
        // In portrait the height is 48 + 3 × (100 + 20) = 408 dp, and in landscape 48 + 2 × 120 =
        // 288 dp. Either value is capped at half the screen height; for example, 408 dp at 3 px
        // per dp is 1224 px, which becomes 960 px on a 1920 px tall screen.
        int heightGotoTitle = DensityUtils.dp2px(activity, 48);
        int itemPadding = DensityUtils.dp2px(activity, 10);
        int itemSize = DensityUtils.dp2px(activity, 100);
        int verticalSpacing = itemPadding * 2;
        // two rows of items in landscape, three otherwise
        if (ScreenUtils.isLandscape(config)) {
            return Math.min(heightGotoTitle + 2 * (itemSize + verticalSpacing), ScreenUtils.getScreenHeight(activity) / 2);
        }
        return Math.min(heightGotoTitle + 3 * (itemSize + verticalSpacing), ScreenUtils.getScreenHeight(activity) / 2);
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
        // tabLayout is null if the view was never created. Otherwise this unhooks the fragment so
        // the tab layout stops calling back after the view is gone.
        if (tabLayout != null) tabLayout.removeOnTabSelectedListener(this);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // createContentView reads this value before the arguments, so a name set by
        // restoreSelection survives recreation instead of reverting to the original argument.
        outState.putString("resourceName", resourceName);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Fragment fragment = getFragmentAt(tab.getPosition());
        // A null page, or one that is not a DoodleBgFragment, is skipped.
        if (fragment instanceof DoodleBgFragment) ((DoodleBgFragment) fragment).setSelectedResource(resourceName);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh create, with no saved state, clears the shared currentBg left over from an
        // earlier dialog.
        if (savedInstanceState != null) resourceName = savedInstanceState.getString("resourceName");
        else currentBg = null;
        // The arguments are used only when saved state supplied no name.
        if (resourceName == null) {
            Bundle arguments = getArguments();
            if (arguments != null) resourceName = arguments.getString("resourceName");
        }
        View view = inflater.inflate(R.layout.dialog_doodle_bg, container, false);
        view.findViewById(R.id.confirm).setOnClickListener(v -> onConfirmClick(v));

        int[] resId = DoodleBgCatalog.materialTypes;
        List<String> titles = new ArrayList<>(resId.length);
        List<ThemedEventFragment> fragments = new ArrayList<>(titles.size());
        // Titles and pages are built from the same array, so tab i and page i always belong to the
        // same material type.
        for (int id : resId) {
            titles.add(getString(id));
            fragments.add(DoodleBgFragment.newInstance(id));
        }

        viewPager = view.findViewById(R.id.viewPager);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setTabIndicatorFullWidth(false);
        tabLayout.setupWithViewPager(viewPager);
        // Posted so that it runs after the tabs created by setupWithViewPager are attached.
        tabLayout.post(() -> disableTabTooltips(titles));
        // The listener is added before selectCurrentTab so that select() reaches onTabSelected.
        tabLayout.addOnTabSelectedListener(this);

        selectCurrentTab();
        return view;
    }

    @Override
    protected boolean isThemeEnabled() {
        return false;
    }

    public String getResourceName() {
        return resourceName;
    }

    public Fragment getFragmentAt(int position) {
        try {
            // Prefers the fragment the child manager holds under the adapter's tag for this pager
            // and position, which is the page actually shown after recreation. Failing that it
            // returns the adapter's own page, and any exception yields null.
            Fragment fragment = getChildFragmentManager().findFragmentByTag(pagerAdapter.getFragmentTag(viewPager.getId(), position));
            return fragment == null ? pagerAdapter.getPageFragment(position) : fragment;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
