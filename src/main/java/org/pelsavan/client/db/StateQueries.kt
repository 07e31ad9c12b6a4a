/*
 * Keeps a single JSON state row at id 1. saveState writes or overwrites it, selectState reads it,
 * and clearState removes it. Each write notifies State listeners.
 */
package org.pelsavan.client.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

class StateQueries(driver: SqlDriver) : TransacterImpl(driver) {
    /**
     * Yields no row before any save or after clearState; json is asserted non-null.
     */
    fun selectState(): Query<String> = Query(-965130221, arrayOf("State"),
        driver, "State.sq", "selectState", "SELECT json FROM State WHERE id = 1",
        mapper = { cursor -> cursor.getString(0)!! })

    fun saveState(json: String): QueryResult<Long> {
        val result = driver.execute(301437874, "INSERT OR REPLACE INTO State(id, json) VALUES (1, ?)", 1) {
            bindString(0, json) }
        notifyQueries(301437874) { emit -> emit("State") }
        return result
    }

    fun clearState(): QueryResult<Long> {
        val result = driver.execute(-1058717850, "DELETE FROM State WHERE id = 1", 0)
        notifyQueries(-1058717850) { emit -> emit("State") }
        return result
    }
}
