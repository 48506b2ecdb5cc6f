/*
 * Turns the repository's stream of Resource results into one screen state. Each emission replaces
 * the whole AgentListUiState: the loading and error flags come from the result's subclass, and the
 * list and message come from its fields. Collection starts in viewModelScope as soon as the view
 * model is built.
 */
package com.valvania.agentx.android.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvania.agentx.domain.model.Agent
import com.valvania.agentx.domain.repository.AgentRepository
import com.valvania.agentx.utils.Resource
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Readers see this loading, empty state until the first result arrives.
 */
data class AgentListUiState(
    val isLoading: Boolean = true,
    val isError: Boolean = false,
    val agents: List<Agent> = emptyList(),
    val message: String? = null
)

class AgentListScreenViewModel(private val repository: AgentRepository) : ViewModel() {
    private val state = MutableStateFlow(AgentListUiState())
    val uiState: StateFlow<AgentListUiState> = state
    private var collection: Job? = null

    init {
        getAgentList()
    }

    // Called again by "Try Again"; the new collection replaces the earlier one.
    fun getAgentList() {
        collection?.cancel()
        // An Error with no data gives an empty list, dropping agents shown earlier.
        collection = repository.getAllAgents().onEach { result ->
            state.value = AgentListUiState(
                isLoading = result is Resource.Loading,
                isError = result is Resource.Error,
                agents = result.data.orEmpty(),
                message = result.message
            )
        }.launchIn(viewModelScope)
    }
}
