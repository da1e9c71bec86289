/*
 * Base activity that adds slide animations to navigation, blocks screenshots for most users and
 * offers a runtime-permission helper. Each navigation override calls the framework method first
 * and then overridePendingTransition, so the animation applies to the transition that call just
 * started. Forward starts slide the new screen in from the right, while finish and back slide the
 * current one away to the right.
 */
package com.jalvovex.florasaini.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.commonclasses.SessionManager;

public class BaseSlideActivity extends AppCompatActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE is set only when the session reports a non-internal user, which keeps these
        // screens out of screenshots and recent-apps previews for those users.
        if(!SessionManager.getInstance().isInternalUser()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override public void finish() {
        super.finish();
        applyBackTransition();
    }

    @Override public void startActivity(Intent intent) {
        super.startActivity(intent);
        applyForwardTransition();
    }

    @Override public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        applyForwardTransition();
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        applyBackTransition();
    }
    protected void applyForwardTransition() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void applyBackTransition() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Returns true only if the permission is already granted. On false the system dialog has been
     * shown, and the answer arrives later in onRequestPermissionsResult under the same
     * requestCode.
     */
    public boolean checkAndRequestPermission(String permission, int requestCode) {
        Log.i("RazrActivity", "checkSelfPermission " + permission + " " + requestCode);
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {permission},
                    requestCode);
            return false;
        } else {
            return true;
        }
    }
}
