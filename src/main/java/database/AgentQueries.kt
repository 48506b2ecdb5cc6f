/*
 * Queries on the agents table: they read every row as AgentEntity or through a mapper taking the
 * eight columns, and insert one row at a time. Batches use the inherited transaction.
 */
package database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface AgentQueries : Transacter {
    /**
     * Columns reach the mapper in AgentEntity's constructor order.
     */
    fun <T : Any> getAllAgents(mapper: (
        uuid: String,
        displayName: String?,
        description: String?,
        displayIcon: String?,
        fullPortrait: String?,
        background: String?,
        backgroundGradientColors: String?,
        role: String?
    ) -> T): Query<T>

    fun getAllAgents(): Query<AgentEntity>

    fun insertAgent(
        uuid: String,
        displayName: String?,
        description: String?,
        displayIcon: String?,
        fullPortrait: String?,
        background: String?,
        backgroundGradientColors: String?,
        role: String?
    )
}
