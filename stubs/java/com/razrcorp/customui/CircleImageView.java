// Stands in for the maker's private UI kit (com.razrcorp.customui), not served: a circular ImageView,
// the same view as the app's own widget.CircleImageView.
package com.razrcorp.customui;

import android.content.Context;
import android.util.AttributeSet;

public class CircleImageView extends com.jalvovex.florasaini.widget.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
