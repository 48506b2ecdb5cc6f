/*
 * Runs the agent table's SQL through a SqlDriver. getAllAgents builds a listenable Query that maps
 * each cursor row through a caller's mapper, and its no-argument overload maps rows to
 * AgentEntity. insertAgent writes or replaces a row by uuid, then notifies the Query objects
 * registered in the getAllAgents list so their observers re-run the select.
 */
package com.valvania.agentx.database.shared

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import database.AgentEntity
import database.AgentQueries

internal class AgentQueriesImpl(
    private val database: AgentXDatabaseImpl,
    private val driver: SqlDriver
) : TransacterImpl(driver), AgentQueries {
    /**
     * Holds the live getAllAgents queries to notify; the copy-on-write list lets queries register
     * or leave while a notification is iterating it.
     */
    internal val getAllAgents: MutableList<Query<*>> = copyOnWriteList()

    /**
     * Columns are read by position, so their order must follow the CREATE TABLE columns; only uuid
     * is forced non-null because it is the NOT NULL primary key.
     */
    override fun <T : Any> getAllAgents(mapper: (
        uuid: String,
        displayName: String?,
        description: String?,
        displayIcon: String?,
        fullPortrait: String?,
        background: String?,
        backgroundGradientColors: String?,
        role: String?
    ) -> T): Query<T> = Query(164060749, getAllAgents, driver, "agent.sq", "getAllAgents", """
  |SELECT *
  |FROM agentEntity
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7)
    )
  }

  override fun getAllAgents(): Query<AgentEntity> = getAllAgents { uuid, displayName, description,
      displayIcon, fullPortrait, background, backgroundGradientColors, role ->
    AgentEntity(
      uuid,
      displayName,
      description,
      displayIcon,
      fullPortrait,
      background,
      backgroundGradientColors,
      role
    )
  }

  override fun insertAgent(
    uuid: String,
    displayName: String?,
    description: String?,
    displayIcon: String?,
    fullPortrait: String?,
    background: String?,
    backgroundGradientColors: String?,
    role: String?
  ) {
    // Because of INSERT OR REPLACE, a second insert with an existing uuid overwrites that row
    // instead of failing.
    driver.execute(-233248936, """
        |INSERT OR REPLACE
        |INTO agentEntity(
        |uuid,
        |displayName,
        |description,
        |displayIcon,
        |fullPortrait,
        |background,
        |backgroundGradientColors,
        |role
        |) VALUES(?,?,?,?,?,?,?,?)
        """.trimMargin(), 8) {
          // Bind indexes start at one and must match the eight placeholders above.
          bindString(1, uuid)
          bindString(2, displayName)
          bindString(3, description)
          bindString(4, displayIcon)
          bindString(5, fullPortrait)
          bindString(6, background)
          bindString(7, backgroundGradientColors)
          bindString(8, role)
        }
    notifyQueries(-233248936, { database.agentQueries.getAllAgents })
  }
}
