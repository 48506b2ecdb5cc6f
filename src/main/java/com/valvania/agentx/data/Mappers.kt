/*
 * Converts an API record to a table row and a row to the domain model; the nested role keeps only
 * its name.
 */
package com.valvania.agentx.data

import com.valvania.agentx.data.remote.AgentDto
import com.valvania.agentx.domain.model.Agent
import database.AgentEntity

// The gradient colours share one column, comma-separated.
fun AgentDto.toAgentEntity() = AgentEntity(
    uuid,
    displayName,
    description,
    displayIcon,
    fullPortrait,
    background,
    backgroundGradientColors?.joinToString(","),
    role?.displayName
)

/**
 * ["7dd3fcff","0369a1ff"] became "7dd3fcff,0369a1ff", and split gives the list back; null stays
 * null.
 */
fun AgentEntity.toAgent() = Agent(
    uuid,
    displayName,
    description,
    displayIcon,
    fullPortrait,
    background,
    backgroundGradientColors?.split(","),
    role
)
