package io.dcloud.uniapp.extapi

import io.dcloud.uniapp.AsyncApiResult

/**
 * The success side of an async API result.
 */
interface AsyncApiSuccessResult : AsyncApiResult
