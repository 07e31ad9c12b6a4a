/*
 * Exercises ensurePermissions end to end under Robolectric: it starts PermissionActivity when
 * something is missing, and the test answers each request as the system would. ensure runs on the
 * Unconfined dispatcher, so the call proceeds synchronously until it first suspends. This lets the
 * tests inspect the started activity and whether the deferred is complete without running an event
 * loop.
 */
package org.pelsavan.client

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val background = Manifest.permission.ACCESS_BACKGROUND_LOCATION

    private fun ensure() = CoroutineScope(Dispatchers.Unconfined).async { ensurePermissions(app) }

    /** Answers the activity's last permission request the way the system delivers it. */
    private fun answer(activity: Activity, grant: Boolean): Array<String> {
        val request = shadowOf(activity).lastRequestedPermission
        // Granting in the shadow application keeps the package's permission state consistent with
        // the result that is reported.
        if (grant) shadowOf(app).grantPermissions(*request.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        val data = Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                IntArray(request.requestedPermissions.size) { result })
        // The result goes through the activity's result dispatch under the request-permissions
        // key, so it reaches onRequestPermissionsResult as it would on a device.
        shadowOf(activity).internalCallDispatchActivityResult(
            "@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data)
        return request.requestedPermissions
    }

    private fun startedActivity(): Activity {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PermissionActivity::class.java.name, intent.component!!.className)
        // setup drives the activity through onCreate, which issues the first permission request.
        return Robolectric.buildActivity(PermissionActivity::class.java, intent).setup().get()
    }

    @Test
    fun grantedPermissionsReturnTrueAtOnce() {
        // With every permission already held, no activity starts and the deferred completes before
        // ensure returns.
        shadowOf(app).grantPermissions(*foregroundPermissions().toTypedArray(), background)
        val result = ensure()
        assertTrue(result.isCompleted && runBlocking { result.await() })
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun asksForForegroundThenBackgroundLocation() {
        val result = ensure()
        val activity = startedActivity()
        // Nothing is granted beforehand, so the first request carries every foreground permission.
        assertEquals(foregroundPermissions(), answer(activity, grant = true).toList())
        // The deferred stays open between the two requests; only the background answer completes
        // it.
        assertFalse(result.isCompleted)
        assertEquals(listOf(background), answer(activity, grant = true).toList())
        assertTrue(runBlocking { result.await() })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun denialReturnsFalse() {
        val result = ensure()
        val activity = startedActivity()
        // A foreground denial ends the flow without any background request, and the activity
        // finishes.
        answer(activity, grant = false)
        assertFalse(runBlocking { result.await() })
        assertTrue(activity.isFinishing)
    }
}
