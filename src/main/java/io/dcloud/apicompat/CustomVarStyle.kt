package io.dcloud.apicompat

/**
 * A style of an element whose value uses var(): the key and the value as written, so it can be
 * resolved again when a custom property it reads changes.
 */
class CustomVarStyle(val key: String, val value: String)
