/*
 * Drives the real MainActivity through Screen against the local agents API. It checks the first
 * agent's name, the clickable wheel, paging, and the error and Try Again path. With a hand-made
 * repository, it also checks how the view model maps each Resource onto AgentListUiState.
 */
package com.valvania.agentx.android

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import com.valvania.agentx.AgentsApiFixture
import com.valvania.agentx.android.ui.AgentListScreenViewModel
import com.valvania.agentx.android.ui.AgentListUiState
import com.valvania.agentx.domain.model.Agent
import com.valvania.agentx.domain.repository.AgentRepository
import com.valvania.agentx.utils.Resource
import java.time.Duration
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AgentListScreenTest {
    /**
     * Set while the test instance is built, before any activity exists, because RemoteDataSource
     * reads the property as its default when the view model is created.
     */
    private val api = AgentsApiFixture().also { System.setProperty("agentx.baseUrl", it.baseUrl) }

    @After
    fun stopApi() = api.close()

    @Test
    fun launchShowsTheAgentsAndTheWheelPicker() {
        api.serveSample()
        Screen().use { screen ->
            screen.waitFor("EMBER") { "EMBER" in screen.texts() }
            assertEquals(listOf("EMBER"), screen.texts())
            assertTrue(screen.nodes().count { SemanticsActions.OnClick in it.config } >= 3)
        }
    }

    @Test
    fun tappingAWheelIconMovesTheAgentPager() {
        api.serveSample()
        Screen().use { screen ->
            screen.waitFor("EMBER") { "EMBER" in screen.texts() }
            // The rightmost clickable node is the icon after the current agent, so clicking it
            // should bring FROST, the second agent.
            val rightIcon = screen.nodes().filter { SemanticsActions.OnClick in it.config }.maxBy { it.boundsInRoot.left }
            screen.click(rightIcon)
            screen.waitFor("FROST") { screen.texts() == listOf("FROST") }
        }
    }

    @Test
    fun scrollingTheAgentPagerAcrossTwoPagesIsNotPulledBackByTheWheel() {
        api.serveSample()
        Screen().use { screen ->
            screen.waitFor("EMBER") { "EMBER" in screen.texts() }
            val agentPager = screen.nodes().filter { SemanticsActions.ScrollBy in it.config }.minBy { it.boundsInRoot.top }
            // The topmost scrollable node is the agent pager; two page widths go from the first
            // agent to the third.
            agentPager.config[SemanticsActions.ScrollBy].action!!(agentPager.boundsInRoot.width * 2, 0f)
            // 60 steps of 50 ms give three seconds of frames to let the pager settle.
            repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
            assertEquals(listOf("VOLT"), screen.texts())
        }
    }

    @Test
    fun failedLoadShowsTheErrorAndTryAgainLoadsTheAgents() {
        Screen().use { screen ->
            screen.waitFor("Try Again") { "Try Again" in screen.texts() }
            // The shown message includes the 404 the API returns while no data file exists.
            assertTrue(screen.texts().any { "404" in it })
            api.serveSample()
            // In the error state the first clickable node is Try Again; the data file now exists,
            // so the retry succeeds.
            screen.click(screen.nodes().first { SemanticsActions.OnClick in it.config })
            screen.waitFor("EMBER") { "EMBER" in screen.texts() }
        }
    }

    @Test
    fun viewModelMapsEachResourceOntoTheState() {
        val agent = Agent("1", "Ember", null, null, null, null, null, "Duelist")
        val results = MutableStateFlow<Resource<List<Agent>>>(Resource.Loading())
        val viewModel = AgentListScreenViewModel(object : AgentRepository {
            override fun getAllAgents() = results
        })
        fun emit(result: Resource<List<Agent>>): AgentListUiState {
            results.value = result
            // viewModelScope collects on the main dispatcher, so idling the main looper applies
            // the new result.
            shadowOf(Looper.getMainLooper()).idle()
            return viewModel.uiState.value
        }

        with(emit(Resource.Loading(listOf(agent)))) { assertTrue(isLoading && !isError && agents == listOf(agent)) }
        with(emit(Resource.Success(listOf(agent)))) { assertTrue(!isLoading && !isError && agents == listOf(agent)) }
        with(emit(Resource.Error("offline"))) {
            assertTrue(!isLoading && isError && agents.isEmpty())
            assertEquals("offline", message)
        }
        viewModel.getAgentList()
        shadowOf(Looper.getMainLooper()).idle()
        // Only one collector is left after the second call, so the first was cancelled.
        assertEquals(1, results.subscriptionCount.value)
    }
}
