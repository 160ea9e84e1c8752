// Stand-in for PersianMaterialDateTimePicker (not served by any registry): the clock face, here the
// platform's time picker.
package com.mohamadamin.persianmaterialdatetimepicker.time;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TimePicker;

public class RadialPickerLayout extends FrameLayout {

    final TimePicker picker;

    public RadialPickerLayout(Context context) {
        super(context);
        picker = new TimePicker(context);
        addView(picker);
    }
}
