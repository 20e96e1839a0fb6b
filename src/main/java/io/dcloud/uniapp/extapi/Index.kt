/*
 * Builds async, event-listener and interceptor plumbing for APIs, keyed by API name and stored in
 * two global maps. Callbacks are plain Kotlin lambdas invoked through reflection. defineAsyncApi
 * wraps an implementation so each call runs execute, which applies invoke interceptors, validates
 * the protocols, and hands fnOrigin an ApiExecutor holding onSuccess_ and onFail_. Those normalize
 * the result, run interceptors, then the caller's callback, then complete. defineOnApi and
 * defineOffApi maintain listener lists that invokeOnCallback fans out to, and clearExtApi empties
 * both maps.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.UniError
import io.dcloud.uts.Map
import io.dcloud.uts.compareTo
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.utsArrayOf
import java.lang.reflect.Array
import java.lang.reflect.InvocationTargetException

/**
 * Interceptors per API name, consulted at the invoke, returnValue, success, fail and complete
 * stages.
 */
val extApiInterceptors = Map<String, UTSArray<Interceptor>>()

/**
 * Listener lists per event name, filled by defineOnApi, pruned by defineOffApi and called by
 * invokeOnCallback.
 */
val extApiEventMap = Map<String, UTSArray<Function<*>>>()

/**
 * Calls a lambda through its non-bridge reflective invoke method and returns its result, or null
 * when fn is not a Function or has no such method.
 */
fun callKotlinFunction(fn:Any, args:UTSArray<Any?>):Any? {
    if(fn is Function<*>){
        val method = fn.javaClass.declaredMethods.find { it.name == "invoke" && !it.isBridge }
        return method?.let {
            it.isAccessible = true
            try {
                // Arguments beyond the parameter count are dropped.
                val methodArgs = args.slice(0,it.parameterTypes.size)
                // Example: for invoke(a, vararg b) with args [1,2,3], index is 1, the packed array
                // is [2,3], and the call becomes invoke(1, [2,3]).
                if (it.isVarArgs) {
                    // Pack the trailing arguments into an array for the vararg parameter
                    val index = it.parameterTypes.size - 1
                    val elementClazz = it.parameterTypes[index]?.componentType
                    val varargs = if (elementClazz != null) Array.newInstance(elementClazz, args.slice(index).length as Int) else null
                    args.slice(index).forEach { value, index -> Array.set(varargs!!, index as Int, value) }
                    if(methodArgs.length > index){
                        methodArgs[index] = varargs
                    } else {
                        methodArgs.push(varargs)
                    }
                }
                // splice trims the list to exactly the parameter count before spreading it.
                return it.invoke(fn,*methodArgs.splice(0,it.parameterTypes.size).toTypedArray())
            } catch (e: Throwable) {
                // Unwraps reflection's wrapper so callers see the lambda's own exception.
                if (e is InvocationTargetException && e.cause != null) {
                    throw e.cause!!
                } else {
                    throw e
                }
            }
        }
    }
    return null
}
/**
 * Removes every registered interceptor and event listener.
 */
fun clearExtApi(){
    extApiEventMap.clear()
    extApiInterceptors.clear()
}
/**
 * Returns a wrapper whose options are read reflectively for success, fail and complete fields.
 * With none present it returns a promise; otherwise it starts immediately and returns null, unless
 * a returnValue interceptor substitutes a value.
 */
fun <T> defineAsyncApi(
    name: String,
    fnOrigin: (options: T, executor: ApiExecutor) -> Unit,
    protocols: UTSArray<ApiProtocol<T>>?=null
): (options: T) -> UTSPromise<AsyncApiSuccessResult>? {
    return fun(options: T): UTSPromise<AsyncApiSuccessResult>? {
        // Ensures only the first success or fail is processed; later calls are ignored.
        var completed: Boolean = false
        var onSuccess: Function<*>? = null
        var onFail: Function<*>? = null
        val complete: Function<*>? = getKotlinProperty<Function<*>>(options, "complete")
        val successCallback: Function<*>? = getKotlinProperty<Function<*>>(options, "success")
        val failCallback: Function<*>? = getKotlinProperty<Function<*>>(options, "fail")
        val onSuccess_ = fun(res: AsyncApiResult?) {
            if (completed) {
                return
            }
            // With no callback and no complete, the result is dropped and completed stays false.
            if (onSuccess == null && complete == null) {
                return
            }
            completed = true
            // A null result becomes an empty success result, so errMsg ends up as "name: ok".
            var resVal: AsyncApiResult = AsyncApiSuccessResultImpl();
            if (res != null) {
                resVal = res;
            }
            fixErrMsg(name, resVal!!, "ok")
            val interceptors = extApiInterceptors.get(name)
            interceptors?.forEach(fun(interceptor: Interceptor) {
                val success = interceptor.success
                if (success != null) {
                    // Exceptions from success interceptors are swallowed, so the caller's callback
                    // still runs.
                    try {
                        callKotlinFunction(success, utsArrayOf<Any?>(resVal!!))
                    }
                    catch (e:Throwable) {
                    }
                }
            }
            )
            if (onSuccess != null) {
                callKotlinFunction(onSuccess!!, utsArrayOf<Any?>(resVal!!))
            }
            // complete receives the same object after interceptors and the success callback have
            // seen it.
            callComplete(name, complete, resVal!!)
        }
        val onFail_ = fun(error: UniError) {
            if (completed) {
                return
            }
            if (onFail == null && complete == null) {
                return
            }
            completed = true
            // Fail errors get the same errMsg prefix, plus a default errSubject.
            fixErrMsg(name, error, "fail")
            fixErrSubject(name, error)
            val interceptors = extApiInterceptors.get(name)
            interceptors?.forEach(fun(interceptor: Interceptor) {
                val fail = interceptor.fail
                if (fail != null) {
                    callKotlinFunction(fail, utsArrayOf<Any?>(error))
                }
            }
            )
            if (onFail != null) {
                callKotlinFunction(onFail!!, utsArrayOf<Any?>(error))
            }
            callComplete(name, complete, error)
        }
        var result:UTSPromise<AsyncApiSuccessResult>? = null
        // Promise mode is used only when the options carry none of the three callback fields.
        // resolve and reject then serve as onSuccess and onFail, so the first outcome settles the
        // promise.
        if (successCallback == null && failCallback == null && complete == null) {
            result = UTSPromise<AsyncApiSuccessResult>(fun(resolve: ((AsyncApiSuccessResult) -> Unit)?, reject: ((UniError) -> Unit)?){
                if (onSuccess == null) {
                    onSuccess = resolve
                }
                if (onFail == null) {
                    onFail = reject
                }
                execute(name, protocols, options, onFail_, fnOrigin, onSuccess_)
            })
        } else {
            onSuccess = successCallback
            onFail = failCallback
            execute(name, protocols, options, onFail_, fnOrigin, onSuccess_)
        }
        // Each returnValue interceptor receives the current result, which is null in callback
        // mode. A non-null return replaces the result for the next interceptor and for the caller.
        val interceptors = extApiInterceptors.get(name)
        interceptors?.forEach(fun(interceptor: Interceptor) {
            val returnValue = interceptor.returnValue
            if (returnValue != null) {
                val tmp = callKotlinFunction(returnValue, utsArrayOf<Any?>(result))
                if(tmp != null) {
                    result = tmp as UTSPromise<AsyncApiSuccessResult>
                }
            }
        }
        )
        return result
    }
}

/**
 * Example: name "foo", state "fail", errMsg "timeout" gives "foo: fail timeout". An empty errMsg
 * gives "foo: fail". Messages already starting with "foo:" are left unchanged.
 */
private fun fixErrMsg(name: String, error: AsyncApiResult, state: String) {
    val header: String = name + ":"
    if (!error.errMsg.startsWith(header)) {
        error.errMsg = header + " " + state + (if (error.errMsg.length > 0) " " else "") + error.errMsg
    }
}

/**
 * Only an empty errSubject is replaced, e.g. "uni-foo".
 */
private fun fixErrSubject(name: String, error: UniError) {
    if (error.errSubject == "") {
        error.errSubject = "uni-" + name
    }
}

/**
 * Interceptor complete hooks run before the caller's complete.
 */
private fun callComplete(name: String, complete: Function<*>?, res: AsyncApiResult) {
    val interceptors = extApiInterceptors.get(name)
    interceptors?.forEach(fun(interceptor: Interceptor) {
        val complete = interceptor.complete
        if (complete != null) {
            callKotlinFunction(complete, utsArrayOf<Any?>(res))
        }
    }
    )
    if (complete != null) {
        callKotlinFunction(complete, utsArrayOf<Any?>(res))
    }
}

/**
 * Every invoke interceptor runs even after one vetoes. Protocol validation comes before the veto
 * check, so a validation error still reaches onFail. A vetoed call never reaches fnOrigin and
 * produces no callback.
 */
private fun <T> execute(name: String, protocols: UTSArray<ApiProtocol<T>>?, options: T, onFail: (error: UniError) -> Unit, fnOrigin: (options: T, executor: ApiExecutor) -> Unit, onSuccess: (res: AsyncApiResult?) -> Unit) {
    var shouldContinue = true
    val interceptors = extApiInterceptors.get(name)
    interceptors?.forEach(fun(interceptor: Interceptor) {
        val invoke = interceptor.invoke
        if (invoke != null) {
            val tmp =  callKotlinFunction(invoke, utsArrayOf<Any?>(options))
            // Only a Boolean false return vetoes; null or any other value lets the call proceed.
            if(tmp == false){
                shouldContinue = false
            }
        }
    }
    )
    if (protocols != null) {
        for (p in protocols) {
            val error = p.validate(options)
            if (error != null) {
                onFail(error)
                return
            }
        }
    }
    if (!shouldContinue) {
        return
    }
    fnOrigin(options, ApiExecutor(onSuccess, onFail))
}

/**
 * Returns a remover for onName's listeners. A null fn clears the whole list only when allowAll is
 * set. callback runs whenever the list is removed, and an unknown name or function does nothing.
 */
fun defineOffApi(
    onName: String,
    callback: () -> Unit,
    allowAll:Boolean = false
): (fn: Function<*>?) -> Unit {
        return fun(fn: Function<*>?) {
            val eventArray = extApiEventMap.get(onName)
            if (eventArray != null) {
                if(fn == null){
                    if(allowAll){
                        extApiEventMap.remove(onName)
                        callback()
                    }
                }else{
                    // Removes only the first occurrence of a function registered more than once.
                    val index = eventArray.indexOf(fn)
                    if (index != -1) {
                        eventArray!!.splice(index, 1)
                        if(eventArray.length == 0){
                            extApiEventMap.remove(onName)
                            callback()
                        }
                    }
                }
            }
        }
}

/**
 * Returns a registrar that appends fn, allowing duplicates. once runs only when the list for name
 * did not yet exist.
 */
fun defineOnApi(
    name: String,
    once: (() -> Unit)?
): (fn: Function<*>) -> Unit {
        return fun(fn: Function<*>) {
            var contains = extApiEventMap.has(name)
            if(!contains){
                extApiEventMap.set(name,UTSArray<Function<*>>())
            }
            extApiEventMap.get(name)!!.push(fn)
            if(!contains && once != null){
                once()
            }
        }
}

/**
 * Searches only the runtime class's own declared fields, not superclasses. The cast is unchecked,
 * and a null obj or missing field yields null.
 */
fun <T> getKotlinProperty(obj:Any?, name:String): T? {
    if(obj == null){
        return null
    }
    val field = obj.javaClass.declaredFields.find {  it.name == name  }
    field?.let {
        it.isAccessible = true
        return it.get(obj) as T
    }
    return null
}

/**
 * Passes the same args to every listener for name; with no list, nothing happens.
 */
fun invokeOnCallback(
    name:String,
    args: UTSArray<Any?>
) {
    val eventArray = extApiEventMap.get(name)
    eventArray?.forEach {
       callKotlinFunction((it as Function<*>),args)
    }
}

/**
 * Returns fn unchanged; name is not used.
 */
fun <T> defineSyncApi(name:String,fn: T):T{
    return fn
}
