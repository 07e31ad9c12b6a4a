/*
 * Uses the Position table as a first-in, first-out queue. enqueue inserts a row, peek reads the
 * row with the smallest id, and removeFirst deletes that same row. Each write notifies listeners
 * on the Position table, so live peek queries re-run. Reading with peek and then calling
 * removeFirst takes one item off the front.
 */
package org.pelsavan.client.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

public class PositionQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Returns at most one row, the one with the smallest id. Cursor indexes 0 to 8 follow the SELECT
   * column order. time is asserted with !!, so a NULL time would throw, while every other column
   * may come back null.
   */
  public fun <T : Any> peek(mapper: (
    latitude: Double?,
    longitude: Double?,
    accuracy: Double?,
    time: Long,
    altitude: Double?,
    speed: Double?,
    bearing: Double?,
    battery: Long?,
    charging: Long?,
  ) -> T): Query<T> = Query(1_350_834_927, arrayOf("Position"), driver, "Position.sq", "peek",
      """
      |SELECT latitude, longitude, accuracy, time, altitude, speed, bearing, battery, charging
      |FROM Position
      |ORDER BY id ASC
      |LIMIT 1
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getDouble(0),
      cursor.getDouble(1),
      cursor.getDouble(2),
      cursor.getLong(3)!!,
      cursor.getDouble(4),
      cursor.getDouble(5),
      cursor.getDouble(6),
      cursor.getLong(7),
      cursor.getLong(8)
    )
  }

  /**
   * Packs the nine columns into a Peek without changing them.
   */
  public fun peek(): Query<Peek> = peek { latitude, longitude, accuracy, time, altitude, speed,
      bearing, battery, charging ->
    Peek(
      latitude,
      longitude,
      accuracy,
      time,
      altitude,
      speed,
      bearing,
      battery,
      charging
    )
  }

  /**
   * Adds one item to the back of the queue; id is not supplied, so the table assigns it.
   */
  public fun enqueue(
    latitude: Double?,
    longitude: Double?,
    accuracy: Double?,
    time: Long,
    altitude: Double?,
    speed: Double?,
    bearing: Double?,
    battery: Long?,
    charging: Long?,
  ): QueryResult<Long> {
    // Binds the nine values by position 0 to 8, in the same order as the INSERT column list.
    val result = driver.execute(-2_023_715_852,
        """
        |INSERT INTO Position(latitude, longitude, accuracy, time, altitude, speed, bearing, battery, charging)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 9) {
          bindDouble(0, latitude)
          bindDouble(1, longitude)
          bindDouble(2, accuracy)
          bindLong(3, time)
          bindDouble(4, altitude)
          bindDouble(5, speed)
          bindDouble(6, bearing)
          bindLong(7, battery)
          bindLong(8, charging)
        }
    // Notifying after the write makes any Query watching Position, peek included, re-run and see
    // the new row.
    notifyQueries(-2_023_715_852) { emit ->
      emit("Position")
    }
    return result
  }

  /**
   * Deletes only the smallest-id row, the one peek returns. On an empty table MIN yields NULL, so
   * nothing matches and nothing is deleted.
   */
  public fun removeFirst(): QueryResult<Long> {
    val result = driver.execute(716_817_528,
        """
        |DELETE FROM Position
        |WHERE id = (SELECT MIN(id) FROM Position)
        """.trimMargin(), 0)
    notifyQueries(716_817_528) { emit ->
      emit("Position")
    }
    return result
  }
}
