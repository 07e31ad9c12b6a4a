/*
 * Runs a two-step permission request and reports the outcome through a deferred kept in the
 * companion object. onCreate asks for the missing foreground permissions, or goes straight to the
 * background step when none are missing. Each result either advances to the background step or
 * ends the flow. setPending must store the deferred before the activity starts, since complete
 * resolves whatever is pending and then clears it.
 */
package org.pelsavan.client

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import kotlinx.coroutines.CompletableDeferred

/**
 * Asks for the permissions that ensurePermissions finds missing and completes its deferred.
 * Background location is asked for alone, after the foreground permissions, as Android requires.
 */
class PermissionActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val missing = foregroundPermissions().filter { !hasPermission(this, it) }
        if (missing.isNotEmpty()) requestPermissions(missing.toTypedArray(), FOREGROUND) else requestBackground()
    }

    private fun requestBackground() {
        // Below Android 10 (API 29), background location is not a separate permission, so the flow
        // completes as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            !hasPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        ) {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), BACKGROUND)
        } else {
            complete(true)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // An empty results array counts as a denial.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        // Only a full foreground grant moves on; a background answer or any denial ends the flow
        // with that result.
        if (granted && requestCode == FOREGROUND) requestBackground() else complete(granted)
    }

    private fun complete(granted: Boolean) {
        pending?.complete(granted)
        // Clearing the reference makes any later completion a no-op, and it drops the deferred
        // once it is answered.
        pending = null
        finish()
    }

    companion object {
        private const val FOREGROUND = 1
        private const val BACKGROUND = 2
        private var pending: CompletableDeferred<Boolean>? = null

        fun setPending(result: CompletableDeferred<Boolean>) {
            pending = result
        }
    }
}
