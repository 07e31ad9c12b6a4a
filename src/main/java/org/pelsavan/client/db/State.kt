/*
 * Holds one State table row: a numeric id and its JSON text.
 */
package org.pelsavan.client.db

data class State(
    val id: Long,
    val json: String,
)
