/*
 * Shows emoji pages in a swipeable pager with a tab strip whose icons come from a preset list. The
 * constructor inflates the layout, attaches a pager adapter with one page per entry in emojiCodes,
 * links the tabs to the pager, and then sets the tab icons in a posted task. applyTheme only
 * recolours the divider line and the tab ripple.
 */
package net.calrorex.notes.view.inputstyle;

import app.emoji.EmojiPresets;
import app.inputstyle.EmojiGridViewHolder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import note.reminder.notepad.notebook.R;

import theme.ThemeConfig;

import pager.PageAdapter;

public class EmojiLayout extends LinearLayout {
    /**
     * Its length sets how many pages, and so how many tabs, the pager shows.
     */
    public static final int[] emojiCodes = EmojiPresets.tabOrder;
    private static final int[] tabIcons = EmojiPresets.tabIcons;
    private TabLayout tabLayout;
    private View lineView;

    public EmojiLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_input_style_emoji, this);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new EmojiPagerAdapter(context));
        tabLayout = findViewById(R.id.emoji_tab_layout);
        // Linking the tabs to the pager creates one tab per adapter page.
        tabLayout.setupWithViewPager(viewPager);
        // Deferred with post so the icons are applied after the tabs created by the link above
        // exist.
        tabLayout.post(() -> setTabIcons());
        lineView = findViewById(R.id.view_line);
    }

    private void setTabIcons() {
        // The loop follows the icon list; icons beyond the number of tabs get a null tab and are
        // skipped.
        for (int i = 0; i < tabIcons.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setIcon(tabIcons[i]);
            }
        }
    }

    public void applyTheme(ThemeConfig theme) {
        // Dark themes get a line of black at 0x1a, about 10% alpha, and other themes white at the
        // same alpha; the ripple uses the fainter 0x0a.
        lineView.setBackgroundColor(theme.isDark() ? 0x1a000000 : 0x1affffff);
        tabLayout.setTabRippleColor(ColorStateList.valueOf(theme.isDark() ? 0x0a000000 : 0x0affffff));
    }

    /**
     * Holders are built from the page layout and filled by bindEmojis, which receives no page
     * index.
     */
    private static class EmojiPagerAdapter extends PageAdapter {
        private Context context;
        private LayoutInflater inflater;

        public EmojiPagerAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public boolean canRecycle(PageHolder pageHolder) {
            return false;
        }

        @Override
        public void onBindHolder(PageHolder pageHolder) {
            ((EmojiGridViewHolder) pageHolder).bindEmojis();
        }

        @Override
        public PageHolder onCreateHolder(ViewGroup container, int viewType) {
            // Passing false leaves attaching the inflated page to the pager container.
            return new EmojiGridViewHolder(context, inflater.inflate(R.layout.layout_input_style_emoji_page, container, false));
        }

        @Override
        public int getCount() {
            return emojiCodes.length;
        }
    }
}
