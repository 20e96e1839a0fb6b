/*
 * Registers the app's lifecycle hooks on the component instance. At launch it wires the global
 * startAlarm and stopAlarm events to a one-minute interval that calls hasUnhandleAlarm. It also
 * sends push notification clicks to the alarm page and calls tools.page.del2 with the login page
 * when no Authorization is stored. On the last page, a second back press within two seconds exits
 * the app. On exit, storage is cleared and the interval is stopped. timer and firstBackTime are
 * shared by these hooks, with -1 meaning no interval and 0 meaning no recent back press.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.extapi.`$on` as uni__on
import io.dcloud.uniapp.extapi.clearStorageSync as uni_clearStorageSync
import io.dcloud.uniapp.extapi.exit as uni_exit
import io.dcloud.uniapp.extapi.getStorageSync as uni_getStorageSync
import io.dcloud.uniapp.extapi.onPushMessage as uni_onPushMessage
import io.dcloud.uniapp.extapi.showToast as uni_showToast
import io.dcloud.uniapp.framework.BaseApp
import io.dcloud.uniapp.framework.onAppHide
import io.dcloud.uniapp.framework.onAppShow
import io.dcloud.uniapp.framework.onExit
import io.dcloud.uniapp.framework.onLastPageBackPress
import io.dcloud.uniapp.framework.onLaunch
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._pS
import io.dcloud.uts.Date
import io.dcloud.uts.Map
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts.clearInterval
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.minus
import io.dcloud.uts.numberEquals
import io.dcloud.uts.setInterval
import io.dcloud.uts.setTimeout

import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions
import uts.sdk.modules.DCloudUniPush.OnPushMessageCallbackResult

open class GenApp : BaseApp {
    constructor(__ins: ComponentInternalInstance): super(__ins) {
        onLaunch(fun(options){
            console.log("App Launch")
            uni__on("startAlarm", fun(){
                // timer keeps only the handle of the most recent interval, and that is the one
                // stopAlarm and onExit clear.
                timer = setInterval(fun(){
                    hasUnhandleAlarm()
                }, 60000)
            }
            )
            uni__on("stopAlarm", fun(){
                // Resetting timer to -1 after clearing makes a repeated stopAlarm return early.
                if (numberEquals(timer, -1)) {
                    return
                }
                clearInterval(timer)
                timer = -1
            }
            )
            uni_onPushMessage(fun(result: OnPushMessageCallbackResult){
                console.log("onPushMessage", result)
                // Only push messages of type click navigate; all other types are just logged.
                if (result.type == "click") {
                    tools.page.tab("/pages/alarm/index")
                }
            }
            )
            // Both an empty string and null count as having no Authorization.
            if ((uni_getStorageSync("Authorization") == "") || (uni_getStorageSync("Authorization") == null)) {
                tools.page.del2("/pages/user/login")
            }
        }
        , __ins)
        onAppShow(fun(options){
            console.log("App Show")
        }
        , __ins)
        onAppHide(fun(){
            console.log("App Hide")
        }
        , __ins)
        onLastPageBackPress(fun(){
            console.log("App LastPageBackPress")
            val time: Number = 2000
            // On the first press, a toast is shown, the time is recorded, and the time is reset to
            // 0 after 2000 ms. For example, presses at t and t+1500 exit because 1500 is under
            // 2000. A press after the reset is treated as a first press again.
            if (numberEquals(firstBackTime, 0)) {
                uni_showToast(ShowToastOptions(title = i18n__1.global.t("exit", null, null) as String, position = "bottom"))
                firstBackTime = Date.now()
                setTimeout(fun(){
                    firstBackTime = 0
                }
                , time)
            } else if (Date.now() - firstBackTime < time) {
                firstBackTime = Date.now()
                uni_exit(null)
            }
        }
        , __ins)
        onExit(fun(){
            console.log("App Exit")
            // Clearing all storage also removes Authorization, so the next launch goes through the
            // login check again.
            uni_clearStorageSync()
            if (!numberEquals(timer, -1)) {
                clearInterval(timer)
            }
        }
        , __ins)
    }
    companion object {
        /**
         * styles is built once, on first use, from styles0. The styles0 getter builds a new map on
         * every read, giving the uni-row and uni-column classes their flexDirection.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM(
                    "uni-row" to _pS(_uM("flexDirection" to "row")),
                    "uni-column" to _pS(_uM("flexDirection" to "column"))
                )
            }
    }
}
