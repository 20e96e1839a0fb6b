package io.dcloud.uts

/**
 * The JS Object type, for values of any kind.
 */
typealias Object = Any
