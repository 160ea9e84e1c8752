// Stand-in for PersianMaterialDateTimePicker (not served by any registry): a dialog that starts at
// the given time and hands the picked hour and minute to its listener.
package com.mohamadamin.persianmaterialdatetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener listener;
    private int hour;
    private int minute;
    private boolean is24Hour;
    private boolean dark;
    private DialogInterface.OnCancelListener cancelListener;

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = callback;
        dialog.hour = hourOfDay;
        dialog.minute = minute;
        dialog.is24Hour = is24HourMode;
        return dialog;
    }

    public void setThemeDark(boolean themeDark) {
        dark = themeDark;
    }

    /** The platform picker keeps its own font. */
    public void setTypeface(String fontName) {
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        cancelListener = onCancelListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The platform's time picker shows digits in the device's locale, while the library draws
        // its own clock face with Persian digits.
        final RadialPickerLayout layout = new RadialPickerLayout(getActivity());
        layout.picker.setIs24HourView(is24Hour);
        layout.picker.setHour(hour);
        layout.picker.setMinute(minute);
        return new AlertDialog.Builder(getActivity(), dark ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) {
                        listener.onTimeSet(layout, layout.picker.getHour(), layout.picker.getMinute());
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> d.cancel())
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }
}
