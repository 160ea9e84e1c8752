// Stand-in for android-simple-tooltip (not served by any registry): a popup beside its anchor view
// that shows the given text in the given layout and colour; a modal one closes on a tap anywhere.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {

    private final PopupWindow popup;
    private final View anchor;
    private final int gravity;

    private SimpleTooltip(Builder b) {
        anchor = b.anchor;
        gravity = b.gravity;
        View content = LayoutInflater.from(b.context).inflate(b.layout, null);
        ((TextView) content.findViewById(b.textId)).setText(b.text);
        content.setBackgroundColor(b.backgroundColor);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, b.modal);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(b.modal);
        if (b.animated) {
            popup.setAnimationStyle(android.R.style.Animation_Dialog);
        }
    }

    public void show() {
        anchor.post(() -> {
            // Only TOP is placed above the anchor and every other value below it; the library also
            // places tooltips at the start, end or centre.
            if (gravity == Gravity.TOP) {
                popup.showAsDropDown(anchor, 0, -anchor.getHeight() * 2);
            } else {
                popup.showAsDropDown(anchor);
            }
        });
    }

    public void dismiss() {
        popup.dismiss();
    }

    public static class Builder {

        private final Context context;
        private View anchor;
        private int layout;
        private int textId;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        private boolean animated;
        private boolean modal;
        private int backgroundColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View view) {
            anchor = view;
            return this;
        }

        public Builder contentView(int layoutId, int textViewId) {
            layout = layoutId;
            textId = textViewId;
            return this;
        }

        public Builder text(CharSequence value) {
            text = value;
            return this;
        }

        public Builder gravity(int value) {
            gravity = value;
            return this;
        }

        public Builder animated(boolean value) {
            animated = value;
            return this;
        }

        public Builder modal(boolean value) {
            modal = value;
            return this;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        /**
         * The colour is ignored and no arrow is drawn, whereas the library draws an arrow toward
         * the anchor in this colour.
         */
        public Builder arrowColor(int color) {
            return this;
        }

        /**
         * Ignored, so no overlay is ever drawn, unlike the library.
         */
        public Builder transparentOverlay(boolean value) {
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
