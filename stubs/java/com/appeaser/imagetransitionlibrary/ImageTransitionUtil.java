// Stand-in for ImageTransition (com.appeaser.imagetransitionlibrary, not served):
// ImageTransitionUtil. The default callback sets each shared TransitionImageView to the
// rounding of the side it ends on (round at the start of an enter, square at its end).
package com.appeaser.imagetransitionlibrary;

import android.app.SharedElementCallback;
import android.view.View;

import java.util.List;

public final class ImageTransitionUtil {

    public static final SharedElementCallback DEFAULT_SHARED_ELEMENT_CALLBACK = new SharedElementCallback() {
        @Override
        public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements,
                                         List<View> sharedElementSnapshots) {
            setRounding(sharedElements, 1f);
        }

        @Override
        public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements,
                                       List<View> sharedElementSnapshots) {
            setRounding(sharedElements, 0f);
        }
    };

    private ImageTransitionUtil() {
    }

    private static void setRounding(List<View> views, float progress) {
        for (View view : views) {
            if (view instanceof TransitionImageView) {
                ((TransitionImageView) view).setRoundingProgress(progress);
            }
        }
    }
}
