/*
 * The screen's only data source: a Flow of Resource states of the agent list.
 */
package com.valvania.agentx.domain.repository

import com.valvania.agentx.domain.model.Agent
import com.valvania.agentx.utils.Resource
import kotlinx.coroutines.flow.Flow

interface AgentRepository {
    fun getAllAgents(): Flow<Resource<List<Agent>>>
}
