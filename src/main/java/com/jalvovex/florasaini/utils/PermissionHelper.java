/*
 * Checks whether the app holds read and write external storage permissions and, if either is
 * missing, asks the user for only the missing ones from the given activity.
 */
package com.jalvovex.florasaini.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import androidx.core.app.ActivityCompat;

public class PermissionHelper {
    /**
     * Returns true only when nothing needs asking; false means a system prompt was started and the
     * answer comes later to the activity's permission result callback, tagged with request code
     * 777.
     */
    public static boolean requestStoragePermissions(Activity activity){
        // trigger when build version is marshmallow or above
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){

            List<String> permissions = new ArrayList<>();
            int permissionCheckForReadStorage = activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionCheckForWriteStorage = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if( permissionCheckForReadStorage != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if( permissionCheckForWriteStorage != PackageManager.PERMISSION_GRANTED){
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (permissions.isEmpty()) {
                return true;
            } else {
                // The array is sized from the list, so it holds one or two names.
                String[] params = permissions.toArray(new String[ permissions.size() ]);
                ActivityCompat.requestPermissions(activity, params, 777);
                return false;
            }
        }
        else{
            // Below API 23 permissions are granted at install time, so there is nothing to ask.
            return true;
        }
    }
}
