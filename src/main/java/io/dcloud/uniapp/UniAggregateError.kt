/*
 * Adds to SourceError an optional list of collected errors. The constructors set errors, then the
 * message, then the cause, and a "cause" option that is not a UTSError is ignored; code and
 * subject keep their defaults.
 */
package io.dcloud.uniapp

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject

open class UniAggregateError : SourceError {
    /**
     * Stays null only when built with the no-argument constructor.
     */
    var errors: UTSArray<out UTSError>? = null

    constructor(){}
    constructor(errors: UTSArray<out UTSError>){
        this.errors = errors;
    }
    constructor(errors: UTSArray<out UTSError>, message: String){
        this.errors = errors;
        setMessage(message);
    }
    constructor(errors: UTSArray<out UTSError>, message: String, options: UTSJSONObject){
        this.errors = errors;
        setMessage(message);
        val objectCause: Any? = options["cause"];
        if (objectCause is UTSError) {
            setCause(objectCause);
        }
    }
}
