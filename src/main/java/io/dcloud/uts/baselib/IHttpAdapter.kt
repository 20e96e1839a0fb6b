package io.dcloud.uts.baselib

/**
 * The type of UniPlatform.httpAdapter; no implementation is set in this app.
 */
interface IHttpAdapter
