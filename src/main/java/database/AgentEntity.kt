/*
 * One row of the agents table, with colours comma-joined and the role reduced to its name.
 */
package database

data class AgentEntity(
    val uuid: String,
    val displayName: String?,
    val description: String?,
    val displayIcon: String?,
    val fullPortrait: String?,
    val background: String?,
    val backgroundGradientColors: String?,
    val role: String?
)
