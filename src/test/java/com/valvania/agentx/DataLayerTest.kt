/*
 * Tests the data layer under Robolectric against a local HTTP server and an in-memory database. It
 * covers the repository's Resource sequence on success and on a 404, the store's replacing and
 * re-emitting, and the mapping of API records to rows and back. JUnit builds a new instance per
 * test, so each test gets its own server and database.
 */
package com.valvania.agentx

import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.valvania.agentx.data.local.LocalDataSource
import com.valvania.agentx.data.remote.RemoteDataSource
import com.valvania.agentx.data.toAgent
import com.valvania.agentx.data.toAgentEntity
import com.valvania.agentx.database.AgentXDatabase
import com.valvania.agentx.domain.model.Agent
import com.valvania.agentx.domain.repository.AgentRepositoryImpl
import com.valvania.agentx.utils.Resource
import database.AgentEntity
import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val api = AgentsApiFixture()
    private val remote = RemoteDataSource(HttpClient(), api.baseUrl)
    /**
     * A null file name gives an in-memory database that the next test does not see.
     */
    private val local = LocalDataSource(
        AgentXDatabase(AndroidSqliteDriver(AgentXDatabase.Schema, RuntimeEnvironment.getApplication(), null))
    )
    private val repository = AgentRepositoryImpl(local, remote)
    private val stored = AgentEntity("0", "Stored", null, null, null, null, "000000ff", "Controller")

    @After
    fun stopApi() = api.close()

    // Collects count states, storing [stored] locally once the third has come.
    private fun states(count: Int): List<Resource<List<Agent>>> = runBlocking {
        val states = mutableListOf<Resource<List<Agent>>>()
        // take ends collection after count states, which runBlocking needs because the local query
        // flow never completes by itself.
        repository.getAllAgents().take(count).collect {
            states += it
            // The store's change makes the repository emit once more, so the fourth state shows
            // the stored row added.
            if (states.size == 3) local.insertAgent(listOf(stored))
        }
        states
    }

    @Test
    fun repositoryShowsStoredAgentsThenTheFetchedOnesAndFollowsTheStore() {
        api.serveSample()
        val states = states(4)
        // Expected order: Loading without data, Loading with the stored list (empty here), Success
        // with the three fetched agents, then Success again after the insert.
        assertEquals(listOf("Loading", "Loading", "Success", "Success"), states.map { it::class.simpleName })
        assertNull(states[0].data)
        assertEquals(emptyList<Agent>(), states[1].data)
        assertEquals(listOf("Ember", "Frost", "Volt"), states[2].data!!.map { it.displayName })
        assertEquals(listOf("Ember", "Frost", "Volt", "Stored"), states[3].data!!.map { it.displayName })
    }

    @Test
    fun failedRefreshGivesErrorsWithTheStoredAgentsAndNeverSuccess() {
        // No data file is copied, so the API answers 404 and Old is the only stored agent.
        local.insertAgent(listOf(stored.copy(uuid = "1", displayName = "Old")))
        val states = states(4)
        // After the failure each store change still comes through, but as Error carrying the
        // stored list.
        assertEquals(listOf("Loading", "Loading", "Error", "Error"), states.map { it::class.simpleName })
        assertEquals(listOf("Old"), states[1].data!!.map { it.displayName })
        assertTrue(states[2].message!!.contains("404"))
        assertEquals(listOf("Old"), states[2].data!!.map { it.displayName })
        assertEquals(listOf("Old", "Stored"), states[3].data!!.map { it.displayName })
    }

    @Test
    fun localStoreReplacesByUuidAndReEmitsAfterAnInsert() = runBlocking {
        local.insertAgent(listOf(stored, stored.copy(uuid = "1")))
        val emitted = mutableListOf<List<AgentEntity>>()
        local.getAllAgents().take(2).collect {
            emitted += it
            if (emitted.size == 1) local.insertAgent(listOf(stored.copy(displayName = "Renamed", role = null)))
        }
        assertEquals(listOf(stored, stored.copy(uuid = "1")), emitted[0])
        // Replacing uuid 0 places it after uuid 1, which this expected order relies on.
        assertEquals(listOf(stored.copy(uuid = "1"), stored.copy(displayName = "Renamed", role = null)), emitted[1])
    }

    @Test
    fun remoteAgentsMapToEntitiesAndBackToAgents() = runBlocking {
        api.serveSample()
        val response = remote.getAllAgents()
        assertEquals(200, response.status)
        val entities = response.data.map { it.toAgentEntity() }
        // Roles come from each record's nested role, and the second entity joins four colours that
        // toAgent splits back into the original list.
        assertEquals(listOf("Duelist", "Sentinel", "Initiator"), entities.map { it.role })
        assertEquals("7dd3fcff,0369a1ff,0c4a6eff,e0f2feff", entities[1].backgroundGradientColors)
        val agents = entities.map { it.toAgent() }
        assertEquals(response.data.map { it.backgroundGradientColors }, agents.map { it.backgroundGradientColors })
        assertEquals("http://127.0.0.1:8089/volt-portrait.png", agents[2].fullPortrait)
    }
}
