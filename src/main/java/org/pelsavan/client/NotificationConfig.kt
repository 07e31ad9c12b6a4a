/*
 * Serializable holder for notification text, with a default used when omitted.
 */
package org.pelsavan.client

import kotlinx.serialization.Serializable

@Serializable
data class NotificationConfig(val text: String = "Location tracking")
