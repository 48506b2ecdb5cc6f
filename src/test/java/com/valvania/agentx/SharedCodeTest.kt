/*
 * Checks helper APIs under Robolectric. A watched flow delivers on the main looper until its
 * handle closes, and the list wrapper keeps each Resource's type and message. A failed greeting
 * gives Error, the platform name has the SDK level, and a supplier-backed thread-local recomputes
 * after remove.
 */
package com.valvania.agentx

import android.os.Looper
import androidx.emoji2.text.flatbuffer.`Utf8Old$$ExternalSyntheticThreadLocal1`
import com.valvania.agentx.utils.ListWrapper
import com.valvania.agentx.utils.Resource
import java.util.function.Supplier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SharedCodeTest {
    @Test
    fun watchDeliversOnTheMainThreadUntilClosed() {
        val values = MutableStateFlow(1)
        val seen = mutableListOf<String>()
        val handle = values.asCommonFlow().watch { seen += "$it on main: ${Looper.myLooper() == Looper.getMainLooper()}" }
        // Nothing arrives before the main looper runs, not even the current value 1.
        assertEquals(emptyList<String>(), seen)
        shadowOf(Looper.getMainLooper()).idle()
        values.value = 2
        shadowOf(Looper.getMainLooper()).idle()
        handle.close()
        // Set after close, so 3 must never reach seen.
        values.value = 3
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("1 on main: true", "2 on main: true"), seen)
    }

    @Test
    fun listWrapperKeepsEachStateAndMessage() = runBlocking {
        val wrapped = flowOf(
            Resource.Loading(),
            Resource.Success(listOf("a")),
            Resource.Error("offline", listOf("b"))
        ).asListWrapper().toList()
        assertEquals(listOf("Loading", "Success", "Error"), wrapped.map { it::class.simpleName })
        // Every data value is wrapped, and Loading's null becomes ListWrapper(null).
        assertEquals(listOf(ListWrapper(null), ListWrapper(listOf("a")), ListWrapper(listOf("b"))), wrapped.map { it.data })
        assertEquals(listOf(null, null, "offline"), wrapped.map { it.message })
    }

    @Test
    fun greetingGivesErrorWhenTheRequestFails() = runBlocking {
        // The test JVM's hosts file maps ktor.io to this machine, where nothing answers on 443.
        assertEquals("Error", Greeting().greeting())
    }

    @Test
    fun platformNameIsAndroidWithTheSdkLevel() {
        assertEquals("Android 35", getPlatform().name)
    }

    @Test
    fun threadLocalTakesItsSuppliersValueAgainAfterRemove() {
        var made = 0
        // made counts supplier calls: the first get makes 1, the second reuses it, and after
        // remove the next get makes 2.
        val local = `Utf8Old$$ExternalSyntheticThreadLocal1`(Supplier { ++made })
        assertEquals(1, local.get())
        assertEquals(1, local.get())
        local.remove()
        assertEquals(2, local.get())
    }
}
