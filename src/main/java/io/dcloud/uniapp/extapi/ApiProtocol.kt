package io.dcloud.uniapp.extapi

import io.dcloud.uniapp.UniError

/**
 * An argument check run by defineAsyncApi before the API itself: a non-null error fails the call.
 */
open class ApiProtocol<T>(val validate: (options: T) -> UniError?)
