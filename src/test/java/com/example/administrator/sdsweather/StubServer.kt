package com.example.administrator.sdsweather

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.IOException
import java.net.Socket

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
