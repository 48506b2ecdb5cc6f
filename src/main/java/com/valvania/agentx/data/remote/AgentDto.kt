package com.valvania.agentx.data.remote

import kotlinx.serialization.Serializable

/**
 * One agent of the API's list; as with Role, the property names are the JSON keys.
 */
@Serializable
data class AgentDto(
    val uuid: String,
    val displayName: String? = null,
    val description: String? = null,
    val displayIcon: String? = null,
    val fullPortrait: String? = null,
    val background: String? = null,
    val backgroundGradientColors: List<String>? = null,
    val role: Role? = null
)
