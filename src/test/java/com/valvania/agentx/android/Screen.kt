/*
 * Lets tests read and drive the launcher activity without a Compose test rule. It finds the
 * Compose root in the view tree, flattens its semantics into nodes, reads visible texts and
 * invokes click actions. Its waits poll with real sleeps between frame steps.
 */
package com.valvania.agentx.android

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * The launcher activity under Robolectric. Lottie and the spinner animate forever, so frames run on a
 * paused 16 ms clock that is advanced by hand, while the network and images load in real time.
 */
class Screen : AutoCloseable {
    private val controller = run {
        // Pausing before setup makes even the first frames wait for the hand-advanced clock.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }
    val activity: MainActivity = controller.get()

    // Ends the activity and runs its last frames, so that no frame stays scheduled for the next test.
    override fun close() {
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    fun nodes(): List<SemanticsNode> {
        // Depth-first search for the first view that is a Compose root; the !! below fails if
        // there is none.
        fun root(view: View): ViewRootForTest? = view as? ViewRootForTest
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { root(group.getChildAt(it)) } }
        val all = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            all += node
            node.children.forEach(::walk)
        }
        // Unmerged semantics keep inner nodes apart, so each text and click action is its own
        // node.
        walk(root(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
        return all
    }

    // The texts inside the window; pages that the pagers keep composed off screen are left out.
    fun texts() = nodes().filter { it.layoutInfo.isPlaced && it.boundsInRoot.right > 0 && it.boundsInRoot.left < activity.window.decorView.width }
        .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    fun click(node: SemanticsNode) {
        // Throws if the node has no click action.
        node.config[SemanticsActions.OnClick].action!!()
    }

    fun waitFor(what: String, until: () -> Boolean) {
        // 150 polls of 100 ms real sleep each give about 15 seconds of wall time before failing
        // with the current texts.
        repeat(150) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (until()) return
        }
        error("The screen never showed $what; it shows ${texts()}")
    }
}
