package com.android.jsbcmasterapp.flutterdelivery

import android.app.Activity
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtil {
    private const val REQUEST_CODE = 1001

    /**
     * False when every permission is already held (then callback runs). Otherwise true, and with
     * request set the missing ones are asked for; the answer reaches the activity's
     * onRequestPermissionsResult.
     */
    @JvmStatic
    fun getPermission(permissions: Array<String>, activity: Activity, request: Boolean, callback: (() -> Unit)?): Boolean {
        val missing = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            callback?.invoke()
            return false
        }
        if (request) {
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
        }
        return true
    }
}
