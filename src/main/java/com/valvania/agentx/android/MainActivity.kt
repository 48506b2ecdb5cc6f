/*
 * Builds the agent list screen: on first use it wires a SQLDelight database file and a Ktor HTTP
 * client into the repository that feeds the screen's view model. onCreate then hands that view
 * model to the Compose content.
 */
package com.valvania.agentx.android

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.valvania.agentx.android.ui.AgentListScreen
import com.valvania.agentx.android.ui.AgentListScreenViewModel
import com.valvania.agentx.data.local.LocalDataSource
import com.valvania.agentx.data.remote.RemoteDataSource
import com.valvania.agentx.database.AgentXDatabase
import com.valvania.agentx.domain.repository.AgentRepositoryImpl
import io.ktor.client.HttpClient

class MainActivity : ComponentActivity() {
    /**
     * The factory runs only when no view model is stored yet, so the database and client are made
     * once and outlive configuration changes.
     */
    private val viewModel by viewModels<AgentListScreenViewModel> {
        viewModelFactory {
            initializer {
                val database = AgentXDatabase(AndroidSqliteDriver(AgentXDatabase.Schema, applicationContext, "agentx.db"))
                AgentListScreenViewModel(AgentRepositoryImpl(LocalDataSource(database), RemoteDataSource(HttpClient())))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AgentListScreen(viewModel) }
    }
}
