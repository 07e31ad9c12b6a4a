/*
 * Holds one full Position table row with its id; only id and time are non-null.
 */
package org.pelsavan.client.db

data class Position(
    val id: Long,
    val latitude: Double?,
    val longitude: Double?,
    val accuracy: Double?,
    val time: Long,
    val altitude: Double?,
    val speed: Double?,
    val bearing: Double?,
    val battery: Long?,
    val charging: Long?,
)
