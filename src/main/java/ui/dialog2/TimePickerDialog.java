/*
 * Lets the user choose an hour and minute on two looping wheels and hands the result to the
 * fragment that opened the dialog. newInstance stores the starting hour and minute as arguments.
 * onCreateView fills the wheels with 0 to 23 and 0 to 59 and moves them to those values. OK passes
 * the selected positions to the parent fragment when it implements TimeSetListener, so the opener
 * must show this dialog through its child fragment manager.
 */
package ui.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.collection.ItemSource;
import app.common.ListUtils;

import com.prisario.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

import note.reminder.notepad.notebook.R;

import ui.dialog.ThemedDialogFragment;

public class TimePickerDialog extends ThemedDialogFragment implements View.OnClickListener {

    private WheelView hourWheel;
    private WheelView minuteWheel;

    public static TimePickerDialog newInstance(int hour, int minute) {
        TimePickerDialog dialog = new TimePickerDialog();
        Bundle args = new Bundle();
        args.putInt("hour", hour);
        args.putInt("minute", minute);
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    protected float getDimAmount() {
        return 0.7f;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
                break;
            case R.id.dialog_button_ok:
                // Each wheel's values equal their indexes, so the current position is the hour or
                // minute itself.
                int h = hourWheel.getCurrentItem();
                int m = minuteWheel.getCurrentItem();
                Fragment fragment = getParentFragment();
                // If the parent is not a listener, the choice is dropped and the dialog still
                // closes.
                if (fragment instanceof TimeSetListener) {
                    ((TimeSetListener) fragment).onTimeSet(h, m);
                }
                break;
            default:
                // Clicks from other views leave the dialog open.
                return;
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_time_picker, null);
        rootView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        hourWheel = rootView.findViewById(R.id.picker_hour_view);
        minuteWheel = rootView.findViewById(R.id.picker_minute_view);
        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);

        hourWheel.setItemsVisibleCount(3);
        hourWheel.setLabel("H");
        minuteWheel.setItemsVisibleCount(3);
        minuteWheel.setLabel("M");
        // Without arguments, both wheels start at 0.
        int hourValue = 0;
        int minuteValue = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            hourValue = bundle.getInt("hour");
            minuteValue = bundle.getInt("minute");
        }
        List<Integer> hourList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hourList.add(i);
        }
        hourWheel.setAdapter(new NumericWheelAdapter(hourList));
        // The position is used as the value, which holds because the list contains 0 to 23 in
        // order.
        hourWheel.setCurrentItem(hourValue);
        List<Integer> minuteList = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minuteList.add(i);
        }
        minuteWheel.setAdapter(new NumericWheelAdapter(minuteList));
        minuteWheel.setCurrentItem(minuteValue);
        return rootView;
    }

    public interface TimeSetListener {
        void onTimeSet(int hours, int minutes);
    }

    /**
     * Serves a fixed integer list to a WheelView. An index outside the list gives 0 rather than
     * throwing.
     */
    private static class NumericWheelAdapter implements ItemSource<Integer> {

        private List<Integer> items;

        public NumericWheelAdapter(List<Integer> items) {
            this.items = items;
        }

        @Override
        public int size() {
            return ListUtils.size(items);
        }

        @Override
        public Integer getItem(int index) {
            if (index >= 0 && index < items.size()) {
                return items.get(index);
            }
            return 0;
        }
    }


}
