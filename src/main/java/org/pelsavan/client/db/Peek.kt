/*
 * Holds the Position columns of one row, without its id, as returned by peek.
 */
package org.pelsavan.client.db

data class Peek(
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
