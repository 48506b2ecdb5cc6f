package com.valvania.agentx

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import kotlin.coroutines.cancellation.CancellationException

class Greeting {
    private val platform: Platform = getPlatform()
    private val client = HttpClient()

    suspend fun greeting(): String {
        // Any failure of the request or body read yields "Error"; a cancellation propagates.
        return try {
            client.get("https://ktor.io/docs/").bodyAsText()
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            "Error"
        }
    }
}
