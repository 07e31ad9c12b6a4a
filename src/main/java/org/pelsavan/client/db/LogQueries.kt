/*
 * Reads and writes the Log table. insert stores one timestamped message and notifies listeners
 * registered on Log, and selectAll returns the rows oldest first by id.
 */
package org.pelsavan.client.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

class LogQueries(driver: SqlDriver) : TransacterImpl(driver) {
    fun selectAll(): Query<SelectAll> = Query(-1464349206, arrayOf("Log"),
        driver, "Log.sq", "selectAll", "SELECT time, message FROM Log ORDER BY id ASC",
        mapper = { cursor -> SelectAll(cursor.getLong(0)!!, cursor.getString(1)!!) })

    fun insert(time: Long, message: String): QueryResult<Long> {
        val result = driver.execute(1290469409, "INSERT INTO Log(time, message) VALUES (?, ?)", 2) {
            bindLong(0, time)
            bindString(1, message) }
        // Without this notification, live Query listeners on Log would not rerun after an insert.
        notifyQueries(1290469409) { emit -> emit("Log") }
        return result
    }
}
