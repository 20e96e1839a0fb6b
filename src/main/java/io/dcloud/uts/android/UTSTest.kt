/*
 * Exposes console.getLogV2 as a plain function that takes any number of values.
 */
package io.dcloud.uts.android

import io.dcloud.uts.console

object UTSTest {
    fun getLog(vararg data: Any?): String {
        return console.getLogV2(data)
    }
}
