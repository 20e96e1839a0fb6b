package io.dcloud.uniapp

/**
 * What every async API hands to its callbacks; defineAsyncApi rewrites errMsg to
 * "<name>: ok" or "<name>: fail ...".
 */
interface AsyncApiResult {
    var errMsg: String
}
