// Stand-in for AnimateCheckBox (not served by any registry): a check box that a tap toggles, or,
// when the app has given it a click listener, that the listener sets.
package com.hanks.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class AnimateCheckBox extends AppCompatCheckBox {

    public AnimateCheckBox(Context context) {
        super(context);
    }

    public AnimateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        // The app's listeners read the state from before the tap, then set the new one.
        return hasOnClickListeners() ? callOnClick() : super.performClick();
    }
}
