/*
 * Builds the Cookie header value and reports an empty default user agent.
 */
package io.dcloud.uniapp

import io.dcloud.uts.baselib.IUniNetworkAdapter

class NetworkAdapter: IUniNetworkAdapter {
  /**
   * For example, ["a=1", "b=2"] becomes "a=1; b=2". A single cookie is returned as is, and an
   * empty list gives "".
   */
  override fun buildCookieHeader(cookies: List<String>): String = if (cookies.size == 1) cookies[0] else buildString { cookies.forEachIndexed { index, name ->
    append(name)
    if (index < cookies.size - 1) {
      append("; ")
    }
  } }

  override fun getDefaultUA(): String {
    return "";
  }
}
