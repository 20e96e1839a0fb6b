package io.dcloud.uts.utslib

/**
 * Global adapter holders of the UTS library; each stays null until the host sets it.
 */
object UTSPlatform {
    private var utsAdapter: IUTSAdapter? = null
    private var uniRuntimeAdapter: IRuntimeAdapter? = null

    val platformAdapter: IUTSAdapter?
        get() = utsAdapter

    val runtimeAdapter: IRuntimeAdapter?
        get() = uniRuntimeAdapter

    fun setPlatformAdapter(adapter: IUTSAdapter) {
        utsAdapter = adapter
    }

    fun setRuntimeAdapter(adapter: IRuntimeAdapter) {
        uniRuntimeAdapter = adapter
    }
}
