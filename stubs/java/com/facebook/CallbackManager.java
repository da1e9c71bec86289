// Stand-in for Facebook's login SDK (a sign-in service, not rebuilt): com.facebook.CallbackManager.
// The activity hands its results on to it; it passes each to the callback registered for that
// request code.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
