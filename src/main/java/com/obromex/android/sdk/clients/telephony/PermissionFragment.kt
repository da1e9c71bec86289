/*
 * Holds a permission request until the fragment resumes, then asks for it with request code 200
 * and passes the result to the handler. setRequestPermissionHandler must be called before any
 * result arrives, because reading the unset lateinit handler throws. The pending list is cleared
 * after each request and each result, so every handler that is set leads to at most one prompt.
 */
package com.obromex.android.sdk.clients.telephony

import android.os.Bundle
import androidx.fragment.app.Fragment

class PermissionFragment : Fragment() {

    private var pendingPermissions: Array<String>? = null

    private lateinit var requestPermissionHandler: PermissionRequestHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the fragment, and with it the handler and pending list, across configuration
        // changes.
        retainInstance = true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        requestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults)
        pendingPermissions = null
    }

    fun setRequestPermissionHandler(requestPermissionHandler: PermissionRequestHandler) {
        this.requestPermissionHandler = requestPermissionHandler

        // If the fragment is already resumed, this list is not requested until the next onResume.
        pendingPermissions = requestPermissionHandler.getPermissions().toTypedArray()
    }

    override fun onResume() {
        super.onResume()
        pendingPermissions?.let {
            requestPermissions(it, 200)
        }
        pendingPermissions = null
    }
}
