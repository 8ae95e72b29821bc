package com.example.administrator.sdsweather

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start example (run by stubs/start.sh): does the host's part. It starts the manifest's launcher as the
 * system would, follows the activities each screen starts, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        launch()
    }

    /** Run only where native graphics works (x86_64: stubs/start.sh picks it); writes the last screen as a PNG. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun screenshot() {
        val view = launch().window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    private fun launch(): Activity {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screens = 0
        var activity: Activity? = null
        while (intent != null && screens++ < 6) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val shown = Robolectric.buildActivity(type, intent).setup().get()
            activity = shown
            repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
            println("== screen: ${type.name}")
            printTexts(shown.window.decorView)
            // a permission request is started too; the next screen is the first intent that names one
            intent = generateSequence { shadowOf(shown).nextStartedActivity }.firstOrNull { it.component != null }
        }
        return activity!!
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is ViewPager) println("-- page ${view.currentItem} of ${view.adapter?.count}")
        if (view is TextView && view.text.isNotBlank()) println("   ${view.text}")
        if (view is ViewPager) { printTexts(view.getChildAt(view.currentItem) ?: return); return }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
