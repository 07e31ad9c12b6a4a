/*
 * Drives AndroidNetworkMonitor through Robolectric's shadow ConnectivityManager and checks both
 * its isOnline values and its log lines. The monitor must register exactly one network callback
 * when it is constructed. The test then fires capability changes and a loss on that callback
 * directly.
 */
package org.pelsavan.client

import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class AndroidNetworkMonitorTest {
    /**
     * Builds a NetworkCapabilities instance carrying the given capabilities through the shadow
     * API.
     */
    private fun capabilities(vararg capabilities: Int) = ShadowNetworkCapabilities.newInstance().also {
        capabilities.forEach { capability -> shadowOf(it).addCapability(capability) }
    }

    @Test
    fun followsValidationAndLossAndLogsEachChangeOnce() {
        val context = RuntimeEnvironment.getApplication()
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val network = manager.activeNetwork!!
        // Starting with a validated network makes the first recorded value true.
        val validated = capabilities(NET_CAPABILITY_INTERNET, NET_CAPABILITY_VALIDATED)
        shadowOf(manager).setNetworkCapabilities(network, validated)
        val monitor = AndroidNetworkMonitor(context)
        val callback = shadowOf(manager).networkCallbacks.single()
        val seen = mutableListOf(monitor.isOnline.value)

        // Internet without validation counts as offline, the second entry of the expected
        // sequence.
        callback.onCapabilitiesChanged(network, capabilities(NET_CAPABILITY_INTERNET))
        seen += monitor.isOnline.value
        callback.onCapabilitiesChanged(network, validated)
        // The repeated validated callback checks that an unchanged state adds no second "Network
        // online" line.
        callback.onCapabilitiesChanged(network, validated)
        seen += monitor.isOnline.value
        callback.onLost(network)
        seen += monitor.isOnline.value

        assertEquals(listOf(true, false, true, false), seen)
        // The "Network " prefix filter drops any other lines captured by Robolectric's log.
        val logged = ShadowLog.getLogs().map { it.msg }.filter { it.startsWith("Network ") }
        assertEquals(listOf("Network offline", "Network online", "Network offline"), logged)
    }
}
