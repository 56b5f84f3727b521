package com.prisario.photoeditor.activity;

import android.view.View;

import common.StatusBarUtil;
import net.calrorex.notes.activity.base.BaseActivity;
import note.reminder.notepad.notebook.R;

/**
 * A picture tool screen without the event bus: its back, confirm and other menu buttons go to onClick.
 */
public abstract class ImageToolActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    protected void initMenu(int... buttonIds) {
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        findViewById(R.id.menu_back).setOnClickListener(this);
        findViewById(R.id.menu_confirm).setOnClickListener(this);
        for (int id : buttonIds) {
            findViewById(id).setOnClickListener(this);
        }
    }
}
