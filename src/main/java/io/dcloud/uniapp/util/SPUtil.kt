/*
 * Reads and writes string values in SharedPreferences files, using dcloud_sp unless another name
 * is given, and caches each opened file by name. initialize must run first: before it, get returns
 * null and put returns false, and such misses are not cached.
 */
package io.dcloud.uniapp.util

import android.content.Context
import android.content.SharedPreferences

class SPUtil {

    companion object {

        const val defaultName = "dcloud_sp"
        private val spMap = mutableMapOf<String, SharedPreferences>()
        private var context: Context? = null

        private fun getSP(name: String): SharedPreferences? {
            return spMap[name] ?: let {
                context?.getSharedPreferences(name, Context.MODE_PRIVATE)?.apply {
                    spMap[name] = this
                }
            }
        }

        @JvmStatic
        fun get(key: String, name: String = defaultName): String? {
            return getSP(name)?.getString(key, null)
        }

        @JvmStatic
        fun initialize(context: Context) {
            this.context = context
        }

        @JvmStatic
        fun put(key: String, value: String, name: String = defaultName): Boolean {
            // commit writes synchronously and returns whether the write succeeded.
            return getSP(name)?.edit()?.putString(key, value)?.commit() ?: false
        }
    }
}
