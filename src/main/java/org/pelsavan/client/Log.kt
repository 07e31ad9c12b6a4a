package org.pelsavan.client

import org.pelsavan.client.db.LogQueries

object Log {
    /** Set by the caller once the database is open; until then messages reach Android's log alone. */
    var queries: LogQueries? = null

    fun log(message: String) {
        android.util.Log.i("pelsavan", message)
        queries?.insert(System.currentTimeMillis(), message)
    }
}
