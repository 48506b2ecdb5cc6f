/*
 * Adapts flows for callback-style callers: asCommonFlow wraps any flow for watching, and
 * asListWrapper rewraps each list-carrying Resource emission in a ListWrapper.
 */
@file:JvmName("CommonFlowKt")

package com.valvania.agentx

import com.valvania.agentx.utils.ListWrapper
import com.valvania.agentx.utils.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

public fun <T> Flow<T>.asCommonFlow(): CommonFlow<T> =
    CommonFlow(this)

public fun <T> Flow<Resource<List<T>>>.asListWrapper(): Flow<Resource<ListWrapper<T>>> {
    // Keeps each emission's Loading, Success or Error state and any error message; only the data
    // is rewrapped.
    return map { result ->
        when (result) {
            is Resource.Loading -> Resource.Loading(ListWrapper(result.data))
            is Resource.Success -> Resource.Success(ListWrapper(result.data))
            is Resource.Error -> Resource.Error(result.message, ListWrapper(result.data))
        }
    }
}
