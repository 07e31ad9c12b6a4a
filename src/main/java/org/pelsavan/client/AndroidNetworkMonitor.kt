/*
 * Tracks whether the device's default network has system-validated internet access and exposes it
 * as a state flow. The flow is seeded from the active network at construction, then kept current
 * by a default-network callback registered in init.
 */
package org.pelsavan.client

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

import androidx.core.content.ContextCompat

import kotlinx.coroutines.flow.MutableStateFlow

class AndroidNetworkMonitor(context: Context) : NetworkMonitor {
    private val connectivityManager =
        checkNotNull(ContextCompat.getSystemService(context.applicationContext, ConnectivityManager::class.java))

    /**
     * Seeded synchronously so collectors get a value before any callback; this needs
     * connectivityManager declared above, since initializers run in order.
     */
    override val isOnline = MutableStateFlow(currentStatus())

    init {
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(
                network: Network,
                capabilities: NetworkCapabilities
            ) {
                // A network that is connected but not yet validated reports false until a later
                // capabilities change.
                update(isUsable(capabilities))
            }

            override fun onLost(network: Network) {
                update(false)
            }

            override fun onUnavailable() {
                update(false)
            }
        })
    }

    private fun update(online: Boolean) {
        // Comparing before assigning logs only real transitions, not repeated callbacks with the
        // same result.
        if (isOnline.value != online) {
            Log.log("Network ${if (online) "online" else "offline"}")
        }
        isOnline.value = online
    }

    private fun currentStatus(): Boolean {
        val capabilities = connectivityManager
            .getNetworkCapabilities(connectivityManager.activeNetwork)
        // Null capabilities, as with no active network, count as offline.
        return capabilities != null && isUsable(capabilities)
    }

    // Usable means internet access that the system has validated
    private fun isUsable(capabilities: NetworkCapabilities): Boolean =
        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
}
