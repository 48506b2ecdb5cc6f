package com.valvania.agentx

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText

class Greeting {
    private val platform: Platform = getPlatform()
    private val client = HttpClient()

    suspend fun greeting(): String {
        // Any exception from the request or body read yields "Error" instead of propagating.
        return try {
            client.get("https://ktor.io/docs/").bodyAsText()
        } catch (exception: Exception) {
            "Error"
        }
    }
}
