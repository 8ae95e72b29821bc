package com.example.administrator.sdsweather

import android.app.Activity
import android.content.Intent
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

/**
 * The start example (run by stubs/start.sh): does the host's part. It starts the manifest's launcher as the
 * system would, follows the activities each screen starts, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screens = 0
        while (intent != null && screens++ < 6) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
            println("== screen: ${type.name}")
            printTexts(activity.window.decorView)
            // a permission request is started too; the next screen is the first intent that names one
            intent = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component != null }
        }
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is ViewPager) println("-- page ${view.currentItem} of ${view.adapter?.count}")
        if (view is TextView && view.text.isNotBlank()) println("   ${view.text}")
        if (view is ViewPager) { printTexts(view.getChildAt(view.currentItem) ?: return); return }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
