/*
 * Adds to UTSError a numeric code, which defaults to 0, and an optional subject. The options
 * constructor adopts options["cause"] as the cause only when it is a UTSError.
 */
package io.dcloud.uniapp

import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject

open class SourceError : UTSError {
    var code: Number = 0

    var subject: String? = null

    constructor(){}
    constructor(message: String){
        setMessage(message);
    }
    constructor(message: String, options: UTSJSONObject){
        setMessage(message);
        val objectCause: Any? = options["cause"];
        if (objectCause is UTSError) {
            setCause(objectCause);
        }
    }
}
