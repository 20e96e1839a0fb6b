package io.dcloud.uniapp

/**
 * The error side of an async API result: the API's subject ("uni-navigateTo") and a code.
 */
interface IUniError : AsyncApiResult {
    var errSubject: String
    var errCode: Number
}
