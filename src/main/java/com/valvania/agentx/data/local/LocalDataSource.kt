/*
 * Reads and writes the agents table through the generated queries: readers get the whole table as
 * a list Flow, and writers hand over batches.
 */
package com.valvania.agentx.data.local

import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import com.valvania.agentx.database.AgentXDatabase
import database.AgentEntity
import kotlinx.coroutines.flow.Flow

class LocalDataSource(database: AgentXDatabase) {
    private val queries = database.agentQueries

    // Runs the query again after every insert.
    fun getAllAgents(): Flow<List<AgentEntity>> = queries.getAllAgents().asFlow().mapToList()

    /**
     * The batch runs in one transaction, so it is stored all or nothing; a row whose uuid exists
     * replaces it, as DataLayerTest checks.
     */
    fun insertAgent(agents: List<AgentEntity>) = queries.transaction {
        agents.forEach {
            queries.insertAgent(
                it.uuid,
                it.displayName,
                it.description,
                it.displayIcon,
                it.fullPortrait,
                it.background,
                it.backgroundGradientColors,
                it.role
            )
        }
    }
}
