/*
 * Serializable model carrying only a role's display name as its single field.
 */
package com.valvania.agentx.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class Role(
    val displayName: String
)
