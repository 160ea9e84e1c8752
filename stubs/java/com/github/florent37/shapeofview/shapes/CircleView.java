// Stand-in for ShapeOfView under its first package name (this name is not served; the library is,
// as io.github.florent37:shapeofview): the served CircleView under the name the code uses.
package com.github.florent37.shapeofview.shapes;

import android.content.Context;
import android.util.AttributeSet;

public class CircleView extends io.github.florent37.shapeofview.shapes.CircleView {

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
