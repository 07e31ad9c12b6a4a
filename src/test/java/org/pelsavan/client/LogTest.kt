/*
 * Checks that Log.log writes to the database once Log.queries is set, keeping call order and using
 * timestamps taken during the call.
 */
package org.pelsavan.client

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsavan.client.db.Database
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogTest {
    @Test
    fun messagesComeBackOldestFirst() {
        val queries = Database(JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY, schema = Database.Schema)).logQueries
        Log.queries = queries
        val before = System.currentTimeMillis()
        Log.log("first")
        Log.log("second")
        val rows = queries.selectAll().executeAsList()
        // Log is a global object, so the queries are detached before the assertions, which keeps a
        // failing check from leaving them attached for other tests.
        Log.queries = null
        assertEquals(listOf("first", "second"), rows.map { it.message })
        assertTrue(rows.all { it.time in before..System.currentTimeMillis() })
    }
}
