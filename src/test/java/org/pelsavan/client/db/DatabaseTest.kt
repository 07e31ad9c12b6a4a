/*
 * Tests the position queue, its change notifications and the single-row state store against an
 * in-memory SQLite database built from Database.Schema. JUnit creates a new instance for each
 * test, so each test gets a fresh database and rows never carry over.
 */
package org.pelsavan.client.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Under Robolectric like LogTest, so that the JDBC driver is registered in the same class loader.
@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val database = Database(JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY, schema = Database.Schema))
    private val positions = database.positionQueries
    private val state = database.stateQueries

    private fun enqueue(time: Long) = positions.enqueue(1.0, 2.0, 3.0, time, null, null, null, 80, 1)

    @Test
    fun positionQueueIsFirstInFirstOut() {
        enqueue(10)
        enqueue(20)
        // The head of the queue is the earliest enqueued row; Peek carries every enqueued column
        // but not id.
        assertEquals(Peek(1.0, 2.0, 3.0, 10, null, null, null, 80, 1), positions.peek().executeAsOne())
        positions.removeFirst()
        assertEquals(20L, positions.peek().executeAsOne().time)
    }

    @Test
    fun emptyQueuePeeksNothingAndRemovesNothing() {
        assertNull(positions.peek().executeAsOneOrNull())
        // removeFirst on an empty table reports zero affected rows rather than failing.
        assertEquals(0L, positions.removeFirst().value)
    }

    @Test
    fun positionListenersHearEachChange() {
        var changes = 0
        // enqueue and removeFirst each notify listeners on peek once, which gives the expected
        // count of 2.
        positions.peek().addListener(Query.Listener { changes++ })
        enqueue(10)
        positions.removeFirst()
        assertEquals(2, changes)
    }

    @Test
    fun stateStoreKeepsOneRowUntilCleared() {
        assertNull(state.selectState().executeAsOneOrNull())
        state.saveState("""{"a":1}""")
        // The second save replaces the first rather than adding a row, so executeAsOne finds
        // exactly one row.
        state.saveState("""{"a":2}""")
        assertEquals("""{"a":2}""", state.selectState().executeAsOne())
        state.clearState()
        assertNull(state.selectState().executeAsOneOrNull())
    }
}
