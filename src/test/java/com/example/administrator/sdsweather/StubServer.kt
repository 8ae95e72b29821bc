package com.example.administrator.sdsweather

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.io.IOException
import java.net.Socket
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** Starts stubs/server once for the test JVM (port 8085, the app's server_url) and waits on the app's replies. */
object StubServer {
    fun start() {
        if (listening()) return
        val process = ProcessBuilder("python3", "stubs/server/server.py", "--port", "8085")
            .redirectErrorStream(true).redirectOutput(File("target/stub-server.log")).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        repeat(100) { if (listening()) return; Thread.sleep(100) }
        throw IllegalStateException("stubs/server did not start")
    }

    private fun listening() = try { Socket("127.0.0.1", 8085).close(); true } catch (e: IOException) { false }
}

/** Runs [ask] and returns the code of the SMS the server then "sends" to [phone] (its log line; the server makes the codes). */
fun smsTo(phone: String, ask: () -> Unit): String {
    val codes = { Regex("SMS to $phone .*code (\\d+)").findAll(File("target/stub-server.log").readText()).map { it.groupValues[1] }.toList() }
    val before = codes().size
    ask()
    waitUntil { codes().size > before }
    return codes().last()
}

/** Runs the main looper until [done] holds: replies come on io threads and are observed on the main thread. */
fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        Thread.sleep(50)
    }
}

/** The activities the running test started through [launch]; [Quiet] destroys them when it ends. */
private val launched = ArrayList<ActivityController<*>>()

/** [type]'s controller, for a test that drives its lifecycle; [Quiet] destroys it when the test ends. */
fun <T : Activity> build(type: Class<T>, intent: Intent? = null): ActivityController<T> =
    Robolectric.buildActivity(type, intent).also { launched += it }

/** Starts [type] as the system would (create, start, resume, visible). */
fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T = build(type, intent).setup().get()

/**
 * Keeps each test's work inside it. Frame play (Rx's computation scheduler) moves only on [clock];
 * requests (Rx's io scheduler, the Baidu stand-ins) and Glide's loads run on one pool. When the test ends
 * every activity it launched is destroyed (that stops its countdowns and loads), and the pool and the main
 * looper are run dry, so nothing reaches the main thread of the next test.
 */
class Quiet : ExternalResource() {
    override fun before() {
        clock = TestScheduler()
        val io = Schedulers.from(pool)
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        RxJavaPlugins.setIoSchedulerHandler { io }
        // Glide is one for the whole run (its request managers outlive a test), so the pool is too
        if (!Glide.isSetup()) Glide.setup(GlideBuilder(RuntimeEnvironment.getApplication()).setDiskCacheService(pool).setResizeService(pool))
    }

    override fun after() {
        drain()
        val started = launched.reversed()
        launched.clear()
        started.filter { !it.get().isDestroyed }.forEach { it.destroy() }
        drain()
        RxJavaPlugins.reset()
    }

    private fun drain() {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            looper.idle()
            if (pool.activeCount == 0 && pool.queue.isEmpty() && looper.isIdle) return
            Thread.sleep(10)
        }
    }

    companion object {
        private val pool = Executors.newCachedThreadPool() as ThreadPoolExecutor
        lateinit var clock: TestScheduler

        /** Lets a second pass on the frame-play clock and runs what it posts to the main thread. */
        fun tick() {
            clock.advanceTimeBy(1, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
