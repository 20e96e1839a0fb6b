/*
 * Drives a chart that runs inside a web view. Each method serializes its arguments to JSON and
 * runs the matching JavaScript function on the page through evalJS on the UniWebViewElement. The
 * constructor stores the element and then calls init, which starts the page script and registers
 * the single message listener. That listener is the only path back from the page: it logs output,
 * forwards chart events to callbacks kept in eventMap through dispatchAction, and answers pending
 * canvasToTempFilePath requests queued in temp. Every setOption overload keeps the last option
 * locally, so getOption returns it without asking the page.
 */
package uni.UNIF9336F0

import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSRegExp
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.replace
import io.dcloud.uts.setTimeout

import uts.sdk.modules.DCloudUniWebView.UniWebViewElement
import uts.sdk.modules.DCloudUniWebView.UniWebViewMessageEvent

open class Echarts(context: UniWebViewElement) {
    open lateinit var context: UniWebViewElement
    open var options: UTSJSONObject = UTSJSONObject()
    /**
     * Keys are built by the on overloads: the type alone, or the type followed by the JSON text of
     * the query. Registering the same key again replaces the earlier callback.
     */
    open var eventMap: Map<String, (res: UTSJSONObject) -> Unit> = Map()
    // Pending canvasToTempFilePath requests, answered when the web view reports a file
    private var temp: UTSArray<UTSJSONObject> = UTSArray()
    init {
        this.context = context
        this.init()
    }
    open fun init(): Unit {
        // The page's init is called with null, null and the JSON text of an empty object, which is
        // "{}".
        this.context.evalJS("init(null, null, ${JSON.stringify(UTSJSONObject())})")
        // Messages from the web view: log output, chart events and exported image paths
        this.context.addEventListener("message", fun(res: UniWebViewMessageEvent){
            // Only the first element of the message's data array is read, and it must be a
            // UTSJSONObject or this cast throws.
            val ret = res.detail.data[0] as UTSJSONObject
            val tempFilePath = ret.getString("file")
            val subEvent = ret.get("data")
            val event = ret.getString("event")
            // Both option and dispatchEvent stay null unless data is an object, so messages with
            // scalar data never dispatch.
            val option = if(UTSAndroid.`typeof`(subEvent) == "object") (subEvent as UTSJSONObject).getJSON("options") else null;
            val dispatchEvent = if(UTSAndroid.`typeof`(subEvent) == "object") (subEvent as UTSJSONObject).getString("event") else null;
            if (event == "log" && subEvent != null) {
                console.log(subEvent)
            }
            if (dispatchEvent != null && option != null) {
                // Double quotes are stripped before the lookup. For example, "\"click\"" becomes
                // click and so reaches a callback registered by on("click", cb).
                this.dispatchAction(dispatchEvent.replace(UTSRegExp("\"", "g"), ""), option!!)
            }
            if (tempFilePath != null) {
                // A single reported file answers every queued request. Requests are popped last
                // first, each one gets the same tempFilePath, and entries without a function
                // success are dropped.
                while(this.temp.length > 0){
                    val cur = this.temp.pop()
                    val success = cur?.get("success")
                    if (UTSAndroid.`typeof`(success) == "function") {
                        (success as (res: UTSJSONObject) -> Unit)(_uO(
                            "tempFilePath" to tempFilePath
                        ))
                    }
                }
            }
        })
    }
    open fun setOption(option: UTSJSONObject): Unit {
        // The stored options are replaced rather than merged, whatever the page does with them.
        this.options = option
        this.context.evalJS("setOption(${JSON.stringify(_uA(
            option
        ))})")
    }
    open fun setOption(option: UTSJSONObject, notMerge: Boolean = false, lazyUpdate: Boolean = false): Unit {
        this.options = option
        this.context.evalJS("setOption(${JSON.stringify(_uA<Any?>(
            option,
            notMerge,
            lazyUpdate
        ))})")
    }
    open fun setOption(option: UTSJSONObject, notMerge: UTSJSONObject): Unit {
        this.options = option
        this.context.evalJS("setOption(${JSON.stringify(_uA<Any?>(
            option,
            notMerge
        ))})")
    }
    open fun getOption(): UTSJSONObject {
        return this.options
    }
    open fun showLoading(): Unit {
        this.context.evalJS("showLoading(${JSON.stringify(UTSArray<Any?>())})")
    }
    open fun showLoading(type: String, opts: UTSJSONObject): Unit {
        this.context.evalJS("showLoading(${JSON.stringify(_uA<Any?>(
            type,
            opts
        ))})")
    }
    open fun hideLoading(): Unit {
        this.context.evalJS("hideLoading()")
    }
    open fun clear(): Unit {
        this.context.evalJS("clear()")
    }
    open fun dispose(): Unit {
        this.context.evalJS("dispose()")
    }
    open fun resize(size: UTSJSONObject): Unit {
        // The resize call is deferred with setTimeout so it runs after the current task. The delay
        // is 0 here and 10 ms in the overload without a size.
        setTimeout(fun(){ 
            this.context.evalJS("resize(${JSON.stringify(size)})")
         }
        , 0)
    }
    open fun resize(): Unit {
        setTimeout(fun(){ 
            this.context.evalJS("resize()")
         }
        , 10)
    }
    open fun on(type: String, query: Any, callback: (res: UTSJSONObject) -> Unit): Unit {
        // For example, type "click" with query {"seriesIndex":0} gives the key
        // click{"seriesIndex":0}.
        val key = type + JSON.stringify(query)
        if (UTSAndroid.`typeof`(callback) == "function") {
            this.eventMap.set(key, callback)
        }
        this.context.evalJS("on(${JSON.stringify(_uA<Any?>(
            type,
            query
        ))})")
        // This warning is logged on every registration, whether or not a callback was stored.
        console.warn("uvue 暂不支持事件")
    }
    open fun on(type: String, callback: (res: UTSJSONObject) -> Unit): Unit {
        val key = "" + type
        if (UTSAndroid.`typeof`(callback) == "function") {
            this.eventMap.set(key, callback)
        }
        this.context.evalJS("on(${JSON.stringify(_uA<String>(
            type
        ))})")
        console.warn("uvue 暂不支持事件")
    }
    open fun dispatchAction(type: String, options: UTSJSONObject): Unit {
        val callback = this.eventMap.get(type)
        if (callback != null) {
            callback(options)
        }
    }
    open fun canvasToTempFilePath(opt: UTSJSONObject): Unit {
        // The request is sent first and opt is then queued, so the message listener can call its
        // success with the file path the page reports.
        this.context.evalJS("canvasToTempFilePath(${JSON.stringify(opt)})")
        this.temp.push(opt)
    }
}
