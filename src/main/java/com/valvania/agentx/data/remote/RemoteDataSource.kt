/*
 * Fetches the playable agents with one GET and decodes the body text into the API's wrapper of a
 * status and the agent list; a non-2xx answer throws instead.
 */
package com.valvania.agentx.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.Json

/**
 * The system property agentx.baseUrl points the app at another server, such as the stand-in in stubs/.
 */
class RemoteDataSource(
    private val client: HttpClient,
    private val baseUrl: String = System.getProperty("agentx.baseUrl", "https://valorant-api.com/v1/")
) {
    /**
     * Keys without a matching property are skipped rather than failing.
     */
    private val json = Json { ignoreUnknownKeys = true }

    suspend fun getAllAgents(): Response<List<AgentDto>> = json.decodeFromString(
        client.get("${baseUrl}agents?isPlayableCharacter=true") { expectSuccess = true }.bodyAsText()
    )
}
