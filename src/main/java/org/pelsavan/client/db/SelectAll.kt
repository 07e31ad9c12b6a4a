/*
 * Pairs a numeric time with a message; neither field may be null.
 */
package org.pelsavan.client.db

data class SelectAll(
    val time: Long,
    val message: String,
)
