/*
 * Walks the app from its launcher like a user who never taps. It waits for the loading screen to
 * finish, then draws each screen's window into a PNG under target/. Next it builds the started
 * activity from its intent and repeats until a screen starts none.
 */
package veh.icl.emrf55

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Not a test: the app's start (`mvn -B test -Dtest=Start`). Launches the launcher `number` in
 * Robolectric, follows each screen that is started and saves a picture of each under target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        var screen: Activity = Robolectric.buildActivity(number::class.java).setup().get()
        while (true) {
            for (i in 0 until 200) {
                // Only the loading screen is waited on; every later screen is pictured as soon as
                // it is set up.
                if (screen !is number || screen.isFinishing) break
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
            // One more idle lets posted work and layout settle before the window is drawn.
            shadowOf(Looper.getMainLooper()).idle()
            val view = screen.window.decorView
            // The bitmap takes the laid-out decor view's size, and the NATIVE graphics mode lets
            // draw produce real pixels.
            val picture = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(picture))
            val file = File("target/${screen.javaClass.simpleName}.png")
            file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Saved ${file.absolutePath}")
            val next = shadowOf(screen).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            // Passing the intent hands its extras to the new activity, as a real start would.
            screen = Robolectric.buildActivity(type, next).setup().get()
        }
    }
}
