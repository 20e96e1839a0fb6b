/*
 * Makes Gson's insertion-ordered LinkedTreeMap available under this package's name.
 */
package io.dcloud.uts.gson.internal

typealias LinkedTreeMap<K, V> = com.google.gson.internal.LinkedTreeMap<K, V>
