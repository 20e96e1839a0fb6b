package io.dcloud.uts

/**
 * The JS Error: a Throwable whose message and cause are set after construction.
 */
open class UTSError : Exception {
    private var errorMessage: String? = null
    private var errorCause: UTSError? = null

    constructor() : super()

    override val message: String?
        get() = errorMessage

    override val cause: Throwable?
        get() = errorCause

    open fun setMessage(message: String) {
        errorMessage = message
    }

    open fun setCause(cause: UTSError) {
        errorCause = cause
    }
}
