/*
 * Loads the native libraries in SO_NAME_LIST once, checking the flag before and inside a lock; a
 * failed load leaves the flag false so a later call retries.
 */
package io.dcloud.uniapp.util

object SoLoader {

    private val SO_NAME_LIST = arrayOf("uniappx")
    private var hasLoaded: Boolean = false

    fun loadLibraryIfNeed() {
        if (hasLoaded) {
            return
        }
        synchronized(SoLoader::class.java) {
            if (hasLoaded) {
                return
            }
            try {
                println("trace_id:d5b5de5581d2546064e550eb3e804dd3802d5168")
                SO_NAME_LIST.forEach { soName -> System.loadLibrary(soName) }
                hasLoaded = true
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
