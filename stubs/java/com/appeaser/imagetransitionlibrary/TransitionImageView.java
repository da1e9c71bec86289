// Stand-in for ImageTransition (com.appeaser.imagetransitionlibrary, not served):
// TransitionImageView, an ImageView whose corner rounding is animated during shared-element
// transitions (kept as a value here, drawn as a plain ImageView).
package com.appeaser.imagetransitionlibrary;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TransitionImageView extends AppCompatImageView {
    private float roundingProgress;

    public TransitionImageView(Context context) {
        super(context);
    }

    public TransitionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransitionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getRoundingProgress() {
        return roundingProgress;
    }

    public void setRoundingProgress(float roundingProgress) {
        this.roundingProgress = roundingProgress;
        invalidate();
    }
}
