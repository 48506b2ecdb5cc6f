/*
 * Gives a test its own agents API, stopped on close; baseUrl ends in a slash since
 * RemoteDataSource appends paths directly.
 */
package com.valvania.agentx

import java.nio.file.Files
import java.nio.file.Path
import stubs.AgentsApi

/**
 * The agents API stand-in on a free port of this machine, over a data file that is missing (so the API
 * answers 404) until [serveSample] puts the sample agents there.
 */
class AgentsApiFixture : AutoCloseable {
    private val dataFile = Files.createTempDirectory("agents").resolve("agents.json")
    private val server = AgentsApi.start(0, dataFile)
    val baseUrl = "http://127.0.0.1:${server.address.port}/"

    fun serveSample() {
        // Files.copy fails if the target exists, so call this once per fixture.
        Files.copy(Path.of("stubs/agents.json"), dataFile)
    }

    override fun close() = server.stop(0)
}
