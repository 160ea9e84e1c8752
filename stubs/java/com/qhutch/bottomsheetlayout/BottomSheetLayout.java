// Stand-in for BottomSheetLayout (not served by any registry): a sheet whose children stand one
// under another; it shows only its first child while collapsed, slides up to show all of itself
// when expanded, and reports the progress (0 collapsed, 1 expanded) while it moves.
package com.qhutch.bottomsheetlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BottomSheetLayout extends LinearLayout {

    public interface OnProgressListener {
        void onProgress(float progress);
    }

    private float progress;
    private OnProgressListener listener;

    public BottomSheetLayout(Context context) {
        this(context, null);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        listener = onProgressListener;
    }

    public boolean isExpended() {
        return progress == 1f;
    }

    public void toggle() {
        animateTo(isExpended() ? 0f : 1f);
    }

    public void collapse() {
        animateTo(0f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        place(progress);
    }

    private float collapsedHeight() {
        return getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
    }

    private void place(float p) {
        progress = p;
        setTranslationY((1f - p) * Math.max(0f, getHeight() - collapsedHeight()));
        if (listener != null) {
            listener.onProgress(p);
        }
    }

    private void animateTo(float target) {
        ValueAnimator animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(250);
        animator.addUpdateListener(a -> place((float) a.getAnimatedValue()));
        animator.start();
    }
}
