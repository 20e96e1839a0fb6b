/*
 * Host hooks for a temp path, the debug and dark-mode flags, and DOM-thread work.
 */
package io.dcloud.uts.utslib

interface IUTSAdapter {

    fun appTempPath(): String?

    fun appDebugMode(): Boolean

    fun appDarkMode(): Boolean

    /**
     * 需要在 dom 线程执行的事情，请放到这个方法中
     */
    fun doSthOnDomThread(runable: Runnable)
}
