package io.dcloud.uniapp.host

import io.dcloud.uniapp.UniApplication
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * The start command: runs the app on Robolectric as a user would and reads the user's actions one a
 * line from the file named first on the command line, or from standard input:
 *   tap TEXT | tap X,Y | type PLACEHOLDER-OR-N TEXT (or PLACEHOLDER = TEXT) | enter | back | tab LABEL | scroll [TEXT] | pick TEXT |
 *   wait SECONDS | screenshot FILE | notification N
 * After each action it prints what the screen shows. The server address setting: -Dserver.url.
 */
object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty("start.actions", args.firstOrNull() ?: "-")
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        val result = JUnitCore.runClasses(StartAppSession::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = UniApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppSession {
    @Test
    fun run() {
        val source = System.getProperty("start.actions") ?: "-"
        val lines = if (source == "-") generateSequence(::readLine) else File(source).readLines().asSequence()
        // START_LOG=1 (-Dstart.log) sends the app's log to standard error.
        if (System.getProperty("start.log") != null) org.robolectric.shadows.ShadowLog.stream = System.err
        val host = UserHost().start()
        print(host.screen())
        for (raw in lines) {
            val line = raw.trim()
            if (line.isEmpty() || line.startsWith("#")) continue
            println("> $line")
            val word = line.substringBefore(' ')
            val rest = line.substringAfter(' ', "").trim()
            try {
                when (word) {
                    "tap" -> Regex("(\\d+),(\\d+)").matchEntire(rest)?.let { host.tapAt(it.groupValues[1].toFloat(), it.groupValues[2].toFloat()) } ?: host.tap(rest)
                    "type" -> if (" = " in rest) host.type(rest.substringBefore(" = "), rest.substringAfter(" = ")) else host.type(rest.substringBefore(' '), rest.substringAfter(' ', ""))
                    "back" -> host.back()
                    "enter" -> host.confirm()
                    "tab" -> host.tab(rest)
                    "scroll" -> host.scrollToEnd(rest.ifEmpty { null })
                    "pick" -> host.pick(rest)
                    "wait" -> host.pass((rest.toDouble() * 1000).toLong())
                    "screenshot" -> host.screenshot(File(rest)).also { println("saved ${File(rest).absolutePath}") }
                    "notification" -> host.tapNotification(rest.toInt())
                    else -> println("unknown action: $word")
                }
            } catch (e: Throwable) {
                println("failed: ${e.message}")
            }
            if (host.exited) return println("the app has exited")
            print(host.screen())
            System.out.flush()
        }
    }
}
