/*
 * Adds a WelcomeOverlay create panel on top of the selectable note list. The panel's menu starts
 * note creation in one of three modes. The panel hides while batch mode shows the select title,
 * animates with list scrolling, follows theme changes, and pauses and resumes with the fragment.
 * createPanel is built in initExtraViews, and every later callback here dereferences it without a
 * null check.
 */
package app.notes.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.note.ui.WelcomeOverlay;

import signals.ReloadEvent;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Label;

import note.reminder.notepad.notebook.R;

import theme.ThemeConfig;

public class NoteCreateFragment extends SelectableNoteFragment implements WelcomeOverlay.MenuListener {

    protected WelcomeOverlay createPanel;

    @Override
    protected void switchTitleLayout(boolean hide) {
        super.switchTitleLayout(hide);
        // The panel's menu is visible exactly when the normal title is shown, and hidden while the
        // batch select title is up.
        createPanel.setMenuVisible(!hide);
    }

    @Override
    protected void initExtraViews(View view) {
        super.initExtraViews(view);
        // Created after super, because initViews calls initExtraViews only after the recycler view
        // exists.
        createPanel = new WelcomeOverlay(activity,view);
        createPanel.setOnMenuSelectListener(this);
    }

    @Override
    protected void onRecyclerScrolled(RecyclerView rv, int state) {
        createPanel.animateMenuVisibility(rv,state);
    }

    @Override
    public void onMenuSelected(int index) {
        // Menu index 0, 1 and 2 map to creation mode 3, 2 and 1 respectively. Any other index does
        // nothing.
        if(0 == index)
            NoteEditActivity.startCreate(activity, Label.ALL_NOTE,3);
        else if(1 == index)
            NoteEditActivity.startCreate(activity, Label.ALL_NOTE,2);
        else if (2 == index)
            NoteEditActivity.startCreate(activity, Label.ALL_NOTE,1);
    }

    @Override
    public void onChanged(ThemeConfig theme) {
        super.onChanged(theme);
        createPanel.onThemeChanged(theme);
    }


    @Override
    public void onPause() {
        super.onPause();
        createPanel.pauseAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The animation resumes only outside batch mode, so returning to a fragment left in batch
        // mode keeps the panel still.
        if(!isBatchMode())
            createPanel.resumeAnimation();
    }

    @Override
    public void onEvent(Object event) {
        // A ReloadEvent only closes the panel menu and is not passed to super, so the list does
        // not react to it here.
        if (event instanceof ReloadEvent)
            createPanel.closeMenu();
        else
            super.onEvent(event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_create;
    }
}
