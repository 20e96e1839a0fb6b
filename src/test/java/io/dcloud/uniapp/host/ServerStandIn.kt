package io.dcloud.uniapp.host

import java.io.File
import java.net.ServerSocket
import java.net.Socket

/**
 * Runs the server stand-in (stubs/server/Server.java) on a free loopback port for one test and
 * points the app at it (the setting server.url). [tickSeconds] is the time between its samples.
 */
class ServerStandIn(tickSeconds: Int = 60) : AutoCloseable {
    val port: Int = ServerSocket(0).use { it.localPort }
    val url = "http://127.0.0.1:$port"
    val log = File.createTempFile("server", ".log")
    private val process: Process = ProcessBuilder(
        File(System.getProperty("java.home"), "bin/java").path, "stubs/server/Server.java", port.toString(), tickSeconds.toString()
    ).redirectErrorStream(true).redirectOutput(log).start()

    init {
        val until = System.currentTimeMillis() + 30_000
        while (!listening()) {
            check(process.isAlive && System.currentTimeMillis() < until) { "server stand-in did not start: ${log.readText()}" }
            Thread.sleep(100)
        }
        System.setProperty("server.url", url)
    }

    private fun listening(): Boolean = try {
        Socket("127.0.0.1", port).close()
        true
    } catch (e: java.io.IOException) {
        false
    }

    override fun close() {
        process.destroy()
        System.clearProperty("server.url")
    }
}
