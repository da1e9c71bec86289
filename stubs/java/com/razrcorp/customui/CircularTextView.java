// Stands in for the maker's private UI kit (com.razrcorp.customui), not served: a TextView on a
// circle, the same view as the app's own commonclasses.CircularTextView.
package com.razrcorp.customui;

import android.content.Context;
import android.util.AttributeSet;

public class CircularTextView extends com.jalvovex.florasaini.commonclasses.CircularTextView {

    public CircularTextView(Context context) {
        super(context);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
