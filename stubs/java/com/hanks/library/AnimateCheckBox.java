// Stand-in for AnimateCheckBox (not served by any registry): a check box that a tap toggles.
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
}
