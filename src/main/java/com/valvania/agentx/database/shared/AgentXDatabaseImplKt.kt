/*
 * Extension members on the AgentXDatabase class that its companion object calls to reach the
 * internal schema and to build an AgentXDatabaseImpl.
 */
@file:JvmName("AgentXDatabaseImplKt")

package com.valvania.agentx.database.shared

import com.valvania.agentx.database.AgentXDatabase
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

internal val KClass<AgentXDatabase>.schema: SqlDriver.Schema
  get() = AgentXDatabaseImpl.Schema

internal fun KClass<AgentXDatabase>.newInstance(driver: SqlDriver): AgentXDatabase =
    AgentXDatabaseImpl(driver)
