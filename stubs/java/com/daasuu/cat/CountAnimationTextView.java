// Stand-in for CountAnimationTextView (not served by any registry): a TextView that counts from one
// number to another over a set time, in the given number format.
package com.daasuu.cat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.DecimalFormat;

public class CountAnimationTextView extends AppCompatTextView {

    private long duration = 1000;
    private DecimalFormat format;

    public CountAnimationTextView(Context context) {
        super(context);
    }

    public CountAnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountAnimationTextView setDecimalFormat(DecimalFormat decimalFormat) {
        format = decimalFormat;
        return this;
    }

    public CountAnimationTextView setAnimationDuration(long millis) {
        duration = millis;
        return this;
    }

    public void countAnimation(int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            int value = (int) a.getAnimatedValue();
            setText(format == null ? String.valueOf(value) : format.format(value));
        });
        animator.start();
    }
}
