/*
 * Returns true at once when every needed permission is granted; otherwise stores a deferred with
 * PermissionActivity, launches it, and suspends until the deferred yields the answer.
 */
package org.pelsavan.client

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import kotlinx.coroutines.CompletableDeferred

fun hasPermission(context: Context, permission: String): Boolean =
    context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

/**
 * Notification and activity-recognition permissions are requested only from Android 13 and 10 on.
 */
fun foregroundPermissions(): List<String> = buildList {
    add(Manifest.permission.ACCESS_FINE_LOCATION)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) add(Manifest.permission.POST_NOTIFICATIONS)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) add(Manifest.permission.ACTIVITY_RECOGNITION)
}

suspend fun ensurePermissions(context: Context): Boolean {
    val foregroundMissing = foregroundPermissions().any { !hasPermission(context, it) }
    // Below Android 10 this is false, so only foreground permissions count.
    val backgroundMissing = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            !hasPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    if (!foregroundMissing && !backgroundMissing) return true
    val result = CompletableDeferred<Boolean>()
    PermissionActivity.setPending(result)
    // NEW_TASK lets a non-Activity context start the activity.
    context.startActivity(Intent(context, PermissionActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    return result.await()
}
