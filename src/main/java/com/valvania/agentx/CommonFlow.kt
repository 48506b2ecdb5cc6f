/*
 * Wraps a Flow so callers can subscribe with a plain callback instead of collecting in a
 * coroutine; every Flow operation is delegated to the wrapped flow.
 */
package com.valvania.agentx

import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

public class CommonFlow<T>
    internal constructor(
        private val origin: Flow<T>
    ): Flow<T> by origin {

    // Collects on the main dispatcher; closing the returned handle cancels the collection.
    public fun watch(block: (T) -> Unit): Closeable {
        // Each watch call gets its own Job, so closing one handle leaves other watchers running.
        val job = Job()

        onEach { block(it) }
            .launchIn(CoroutineScope(Dispatchers.Main + job))
        return object: Closeable {
            override fun close() {
                job.cancel()
            }
        }
    }
}
