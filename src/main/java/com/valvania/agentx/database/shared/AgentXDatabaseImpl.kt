/*
 * Implements the database on one driver, creates a single agentQueries instance, and carries the
 * schema that creates the agentEntity table at version 1.
 */
package com.valvania.agentx.database.shared

import com.valvania.agentx.database.AgentXDatabase
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

internal class AgentXDatabaseImpl(
  driver: SqlDriver
) : TransacterImpl(driver), AgentXDatabase {
  /**
   * Passing this lets the queries object reach its own getAllAgents listener list when it notifies
   * after an insert.
   */
  override val agentQueries: AgentQueriesImpl = AgentQueriesImpl(this, driver)

  object Schema : SqlDriver.Schema {
    override val version: Int
      get() = 1

    override fun create(driver: SqlDriver) {
      driver.execute(null, """
          |CREATE TABLE agentEntity(
          |    uuid TEXT NOT NULL PRIMARY KEY,
          |    displayName TEXT,
          |    description TEXT,
          |    displayIcon TEXT,
          |    fullPortrait TEXT,
          |    background TEXT,
          |    backgroundGradientColors TEXT,
          |    role TEXT
          |)
          """.trimMargin(), 0)
    }

    override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int
    ) {
    }
  }
}
