// Stand-in for the MoEngage Android SDK (not served): com.moengage.pushbase.push.PushMessageListener.
// Its default redirection opens the app's launch activity with the push extras.
package com.moengage.pushbase.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PushMessageListener {

    public void onHandleRedirection(Activity activity, Bundle payload) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.putExtras(payload);
            activity.startActivity(intent);
        }
    }
}
