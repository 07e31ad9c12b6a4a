/*
 * Groups the SQLDelight query classes over one shared driver with the schema that creates the
 * three tables they use. Schema.create runs on a fresh database and issues one CREATE TABLE per
 * table, in order.
 */
package org.pelsavan.client.db

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

class Database(driver: SqlDriver) : TransacterImpl(driver) {
    val positionQueries = PositionQueries(driver)
    val stateQueries = StateQueries(driver)
    val logQueries = LogQueries(driver)

    object Schema : SqlSchema<QueryResult.Value<Unit>> {
        override val version: Long = 1

        override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
            // Only time is NOT NULL, so a stored fix may lack coordinates, accuracy or battery
            // data.
            driver.execute(null, """
                |CREATE TABLE Position (
                |  id INTEGER PRIMARY KEY AUTOINCREMENT,
                |  latitude REAL,
                |  longitude REAL,
                |  accuracy REAL,
                |  time INTEGER NOT NULL,
                |  altitude REAL,
                |  speed REAL,
                |  bearing REAL,
                |  battery INTEGER,
                |  charging INTEGER
                |)
                """.trimMargin(), 0)
            // The id here has no AUTOINCREMENT; DatabaseTest expects repeated saveState calls to
            // leave a single row.
            driver.execute(null, "CREATE TABLE State (id INTEGER PRIMARY KEY, json TEXT NOT NULL)", 0)
            // AUTOINCREMENT never reuses ids, so ordering by id gives insertion order even after
            // rows are deleted.
            driver.execute(null, """
                |CREATE TABLE Log (
                |  id INTEGER PRIMARY KEY AUTOINCREMENT,
                |  time INTEGER NOT NULL,
                |  message TEXT NOT NULL
                |)
                """.trimMargin(), 0)
            return QueryResult.Unit
        }

        override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion,
        ): QueryResult.Value<Unit> = QueryResult.Unit
    }
}
