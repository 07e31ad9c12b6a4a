/*
 * Checks that NotificationConfig's text defaults to "Location tracking" when the JSON omits it,
 * and otherwise takes the given value.
 */
package org.pelsavan.client

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class NotificationConfigTest {
    @Test
    fun decodesTextOrFallsBackToDefault() {
        assertEquals("Location tracking", Json.decodeFromString<NotificationConfig>("{}").text)
        assertEquals("Syncing", Json.decodeFromString<NotificationConfig>("""{"text":"Syncing"}""").text)
    }
}
