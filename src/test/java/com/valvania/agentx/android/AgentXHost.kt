/*
 * Relies on NATIVE graphics mode so that drawing the decor view into an ARGB_8888 bitmap gives
 * real pixels for the PNG, and on Screen's polling for a settled frame.
 */
package com.valvania.agentx.android

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The host's part of the README's start command (start.sh), which runs it alone; `mvn test` leaves it
 * out. It launches the launcher activity, waits until the screen has settled, prints the screen's texts
 * and draws the window into target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AgentXHost {
    @Test
    fun start() = Screen().use { screen ->
        screen.waitFor("the agents or an error") { screen.texts().isNotEmpty() }
        var frames = 0
        // Each waitFor poll sleeps 100 ms and runs 50 ms of frames, so 20 polls give about two
        // seconds for images to load.
        screen.waitFor("the images") { ++frames == 20 }
        println("The screen shows: ${screen.texts()}")
        val window = screen.activity.window.decorView
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        val png = File("target/screen.png")
        // PNG is lossless and ignores the quality value.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")
    }
}
