/*
 * Merges a local cache and a remote source into one flow of agents wrapped in Resource states: the
 * remote response is written into the local source, and collectors always receive agents read back
 * from it.
 */
package com.valvania.agentx.domain.repository

import com.valvania.agentx.data.local.LocalDataSource
import com.valvania.agentx.data.remote.RemoteDataSource
import com.valvania.agentx.data.toAgent
import com.valvania.agentx.data.toAgentEntity
import com.valvania.agentx.domain.model.Agent
import com.valvania.agentx.utils.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class AgentRepositoryImpl(
    private val localDataSource: LocalDataSource,
    private val remoteDataSource: RemoteDataSource
) : AgentRepository {

    // Emits the cached agents while refreshing them from the remote source,
    // then keeps emitting the local data as success or, if the refresh failed, as error.
    override fun getAllAgents(): Flow<Resource<List<Agent>>> {
        return flow {
            emit(Resource.Loading())
            // Each call builds a fresh local flow, so one snapshot and one ongoing stream can be
            // taken.
            fun localData() = localDataSource.getAllAgents().map { list ->
                list.map { it.toAgent() }
            }
            // first() takes only the current cached list, shown while the remote request runs.
            emit(Resource.Loading(localData().first()))
            try {
                val response = remoteDataSource.getAllAgents()
                // Fetched agents reach collectors only through the local flow that emits after
                // this insert.
                localDataSource.insertAgent(response.data.map { it.toAgentEntity() })
            } catch (e: Exception) {
                emitAll(localData().map { Resource.Error(e.message, it) })
                // Ends the builder, so the success stream below is never also collected.
                return@flow
            }
            emitAll(localData().map { Resource.Success(it) })
        }
    }
}
