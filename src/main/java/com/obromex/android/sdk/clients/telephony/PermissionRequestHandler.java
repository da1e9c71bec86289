package com.obromex.android.sdk.clients.telephony;

import java.util.List;

/**
 * Names the permissions a PermissionFragment asks for and receives the answer.
 */
public interface PermissionRequestHandler {

    List<String> getPermissions();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
