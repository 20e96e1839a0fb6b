package io.dcloud.uts.baselib

/**
 * Network defaults for UTS code; set through UniPlatform.networkAdapter.
 */
interface IUniNetworkAdapter {
    fun buildCookieHeader(cookies: List<String>): String

    fun getDefaultUA(): String
}
