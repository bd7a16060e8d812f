package com.app.revenda

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.app.revenda.ui.main.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start (README): not named like a test, so `mvn test` skips it; run it with
 * `mvn test -Dtest=StartApp`. Starts the stand-in servers, opens the launcher activity through the
 * real RevendaApplication, logs in with the stand-in terminal, prints each screen reached and saves
 * the main screen, drawn with Robolectric's native graphics, to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val login = AppFlow.login()
        println("reached: ${login.javaClass.simpleName} (terminal ${login.terminal_id})")
        val main: MainActivity = AppFlow.main()
        println("reached: ${main.javaClass.simpleName} (${main.supportFragmentManager.fragments.joinToString { it.javaClass.simpleName }})")
        shadowOf(Looper.getMainLooper()).idle()
        val view = main.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: target/start.png")
    }
}
