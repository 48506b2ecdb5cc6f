/*
 * Exposes the agent database as an interface whose companion object hands out the schema and
 * builds an implementation from a driver, keeping the concrete classes internal.
 */
package com.valvania.agentx.database

import com.valvania.agentx.database.shared.newInstance
import com.valvania.agentx.database.shared.schema
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver
import database.AgentQueries

interface AgentXDatabase : Transacter {
    val agentQueries: AgentQueries

    companion object {
        val Schema: SqlDriver.Schema
            get() = AgentXDatabase::class.schema

        operator fun invoke(driver: SqlDriver): AgentXDatabase =
            AgentXDatabase::class.newInstance(driver)
    }
}
