// Stand-in for the crash module (uts.sdk.modules.DCloudUniCrash), outside code that is not in this tree:
// an uncaught-exception handler writes each crash (time and stack trace) to a file under the app's
// files directory, tells the registered callback, then hands the crash on to the handler it replaced.
package uts.sdk.modules.DCloudUniCrash

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject
import io.dcloud.uts.baselib.UniPlatform
import java.io.File

open class AppCrashInfo(
    @JsonNotNull open var path: String,
    @JsonNotNull open var time: Number
) : UTSObject()

private const val CRASH_DIR = "uni-crash"

private var crashCallback: (() -> Unit)? = null

private var installed = false

private fun crashDir(): File? {
    val context = UniPlatform.platformAdapter?.appContext() ?: return null
    return File(context.filesDir, CRASH_DIR)
}

private fun install() {
    if (installed) {
        return
    }
    installed = true
    val previous = Thread.getDefaultUncaughtExceptionHandler()
    Thread.setDefaultUncaughtExceptionHandler { thread, error ->
        try {
            val dir = crashDir()
            if (dir != null) {
                dir.mkdirs()
                val time = System.currentTimeMillis()
                File(dir, "$time.log").writeText("time: $time\nthread: ${thread.name}\n" + error.stackTraceToString())
            }
            crashCallback?.invoke()
        } finally {
            previous?.uncaughtException(thread, error)
        }
    }
}

val __onAppCrash: (callback: () -> Unit) -> Unit = fun(callback: () -> Unit) {
    crashCallback = callback
    install()
}

val __offAppCrash: () -> Unit = fun() {
    crashCallback = null
}

/**
 * The recorded crashes, oldest first.
 */
val __getAppCrashInfo: () -> UTSArray<AppCrashInfo> = fun(): UTSArray<AppCrashInfo> {
    val result = UTSArray<AppCrashInfo>()
    val files = crashDir()?.listFiles() ?: return result
    files.sortedBy { it.name }.forEach { file ->
        result.push(AppCrashInfo(file.absolutePath, file.nameWithoutExtension.toLongOrNull() ?: file.lastModified()))
    }
    return result
}

/**
 * Deletes a crash record; only files of the crash directory are touched.
 */
val __deleteAppCrashInfo: (path: String) -> Unit = fun(path: String) {
    val dir = crashDir() ?: return
    val file = File(path)
    if (file.parentFile?.canonicalPath == dir.canonicalPath) {
        file.delete()
    }
}

/**
 * Crashes the app on purpose, so that the recording can be tried.
 */
val __createAppCrash: () -> Unit = fun() {
    install()
    throw RuntimeException("__createAppCrash")
}
