/*
 * Publishes whether the device is online as a state flow that observers can read or collect.
 */
package org.pelsavan.client

import kotlinx.coroutines.flow.StateFlow

interface NetworkMonitor {
    val isOnline: StateFlow<Boolean>
}
