/*
 * Domain form of an agent; unlike the stored row, it holds the background gradient colors as a
 * list of strings.
 */
package com.valvania.agentx.domain.model

data class Agent(
    val uuid: String,
    val displayName: String?,
    val description: String?,
    val displayIcon: String?,
    val fullPortrait: String?,
    val background: String?,
    val backgroundGradientColors: List<String>?,
    val role: String?
)
