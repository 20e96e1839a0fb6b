/*
 * Builds the user profile page as a uni-app Vue component, where setup creates reactive state,
 * starts the profile fetch and returns the render function that draws the header, details list and
 * action buttons. Two refs are shared by the handlers and the renderer: `data` holds the fetched
 * user record and `isZh` holds the current language choice. Setup fires `getUser` without waiting
 * for it, and `onMounted` then syncs `isZh` with the stored language, so the first render shows
 * placeholders and the default Chinese switch position. The language switch and the two buttons
 * change state, storage and navigation, and the companion also carries the scoped style tables.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.extapi.getStorageSync
import io.dcloud.uniapp.extapi.reLaunch
import io.dcloud.uniapp.extapi.setStorageSync
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.extapi.ReLaunchOptions
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.computed
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.onMounted
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.unref
import io.dcloud.uniapp.vue.resolveComponent
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uts.Map
import io.dcloud.uts._uM
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.await
import io.dcloud.uts.wrapUTSPromise
import io.dcloud.uts.console

open class GenPagesUserUserInfo : Page {
    constructor(__ins: ComponentInternalInstance, __renderer: String) : super(__ins, __renderer) {}
    companion object {
        @Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
        var setup: (__props: GenPagesUserUserInfo) -> Any? = fun(__props: GenPagesUserUserInfo): Any? {
            // The `!!` makes setup throw if it runs outside an active component instance; `_ctx`
            // is only used for `$t` translation lookups.
            var __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenPagesUserUserInfo
            var _cache = __ins.renderCache
            // Starts as null until the fetch resolves, which is why every read in the renderer
            // goes through a safe call and falls back to "/".
            var data = ref(null as TUserInfo?)
            // Recomputes whenever `data` changes and returns an empty string while no user is
            // loaded, which the renderer turns into "/".
            var userGroupText = computed(fun(): String {
                if (data.value == null) {
                    return ""
                }
                // Joins group names with commas, so the groups admin and dev become "admin,dev".
                return data.value?.userGroupList?.join(",") as String
            }
            )
            val isZh = ref(true)
            // Awaits `getUserInfo`; a null result leaves the previous `data` untouched instead of
            // clearing it.
            val getUser = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend {
                    var info = await(getUserInfo() as UTSPromise<TUserInfo?>)
                    if (info != null) {
                        data.value = info
                    }
                    console.log(data.value)
                })
            }
            // Switches between Chinese and English and applies the choice everywhere
            val toggleLang = fun(): Unit {
                isZh.value = !isZh.value
                // Storage and i18n use "zh-CN"/"en-US" while `setFuiLocale` takes "cn"/"en", so
                // all three calls must change together to stay consistent.
                setStorageSync("lang", if (isZh.value) {
                    "zh-CN"
                } else {
                    "en-US"
                }
                )
                i18n__1.global.locale.value = if (isZh.value) {
                    "zh-CN"
                } else {
                    "en-US"
                }
                // Tab labels are refreshed explicitly after the locale changes.
                tools.tab.updateTabsText()
                setFuiLocale(if (isZh.value) {
                    "cn"
                } else {
                    "en"
                }
                )
            }
            // Overwrites both stored authorization entries with empty strings, then relaunches to
            // the login page so the old page stack is dropped.
            val logout = fun(): Unit {
                setStorageSync("Authorization", "")
                setStorageSync("X-Authorization", "")
                reLaunch(ReLaunchOptions(url = "/pages/user/login"))
            }
            // Does nothing when no user is loaded, because `data.value` is null and `res` stays
            // null; the page logs out only when `delete_account` resolves to exactly `true`, and
            // any other result keeps the user here.
            val deleteAccount = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend {
                    var res = data.value?.let { await(delete_account(it.id)) }
                    if (res == true) {
                        logout()
                    }
                })
            }
            // Runs after the first render, so until then `isZh` keeps its initial `true`. Any
            // stored value other than "zh-CN", including a missing one, selects English.
            onMounted(fun(){
                var lang = getStorageSync("lang")
                isZh.value = lang == "zh-CN"
                setFuiLocale(if (isZh.value) {
                    "cn"
                } else {
                    "en"
                }
                )
            }
            )
            // Called once per page creation and not awaited, so the profile loads in parallel with
            // the first render.
            getUser()
            // Re-runs on every change to `data`, `userGroupText` or `isZh`, because each of them
            // is read through `unref` here.
            return fun(): Any? {
                val _component_switch = resolveComponent("switch")
                val _component_fui_avatar = resolveEasyComponent("fui-avatar", GenUniModulesFirstuiUvueComponentsFuiAvatarFuiAvatarClass)
                return _cE("view", _uM("class" to "container"), _uA(
                    _cE("view", _uM("class" to "header"), _uA(
                        _cE("text", _uM("class" to "btn", "onClick" to fun(){
                            // The back text calls into `tools.page` with a null argument.
                            unref(tools).page.back(null)
                        }
                        ), _tD(_ctx.`$t`("back")), 9, _uA(
                            "onClick"
                        )),
                        _cE("view", _uM("class" to "lang-container"), _uA(
                            _cE("text", _uM("class" to "switch-label info"), _tD(_ctx.`$t`("language")), 1),
                            _cE("text", _uM("class" to "switch-label"), "En"),
                            _cV(_component_switch, _uM("class" to "switch", "checked" to unref(isZh), "background-color" to "#007aff", "active-background-color" to "#1cc6b1", "onChange" to toggleLang), null, 8, _uA(
                                "checked"
                            )),
                            _cE("text", _uM("class" to "switch-label"), "中")
                        ))
                    )),
                    _cE("view", _uM("class" to "content"), _uA(
                        _cV(_component_fui_avatar, _uM("width" to 160, "src" to "/static/logo.png", "text" to "U")),
                        _cE("text", _uM("class" to "name"), _tD(unref(data)?.userName), 1),
                        _cE("view", _uM("class" to "info"), _uA(
                            _cE("view", _uM("class" to "item"), _uA(
                                _cE("text", _uM("class" to "label"), _tD(_ctx.`$t`("account")) + " ：", 1),
                                _cE("text", _uM("class" to "value"), _tD(if (unref(data)?.loginName == null) {
                                    "/"
                                } else {
                                    unref(data)?.loginName
                                }), 1)
                            )),
                            _cE("view", _uM("class" to "item"), _uA(
                                _cE("text", _uM("class" to "label"), _tD(_ctx.`$t`("organization")) + " ：", 1),
                                _cE("text", _uM("class" to "value"), _tD(if (unref(data)?.organizationName == null) {
                                    "/"
                                } else {
                                    unref(data)?.organizationName
                                }), 1)
                            )),
                            _cE("view", _uM("class" to "item"), _uA(
                                _cE("text", _uM("class" to "label"), _tD(_ctx.`$t`("mail")) + " ：", 1),
                                _cE("text", _uM("class" to "value"), _tD(if (unref(data)?.email == null) {
                                    "/"
                                } else {
                                    unref(data)?.email
                                }), 1)
                            )),
                            _cE("view", _uM("class" to "item"), _uA(
                                _cE("text", _uM("class" to "label"), _tD(_ctx.`$t`("userGroup")) + " ：", 1),
                                _cE("text", _uM("class" to "value"), _tD(if (unref(userGroupText) != "") {
                                    unref(userGroupText)
                                } else {
                                    "/"
                                }), 1)
                            ))
                        )),
                        _cE("button", _uM("type" to "primary", "class" to "btn", "onClick" to logout), _tD(_ctx.`$t`("logout")), 1),
                        _cE("button", _uM("type" to "warn", "class" to "btn2", "onClick" to deleteAccount), _tD(_ctx.`$t`("deleteAccount")), 1)
                    ))
                ))
            }
            ;
        }
        /**
         * Normalized once on first access; `styles0` is a getter, so it builds a new map every
         * time it is read.
         */
        val styles: Map<String, Map<String, Map<String, Any?>>> by lazy {
            _nCS(_uA(styles0))
        }
        val styles0: Map<String, Map<String, Map<String, Any?>>>
            get() {
                // Each class maps to either a plain style or a table keyed by ancestor selector.
                // For example, `info` is styled as a small right margin inside `.header
                // .lang-container` but as a white padded card inside `.content`, so the same class
                // name renders differently in the two places.
                return _uM(
                    "container" to _pS(_uM("backgroundColor" to "#eaf1fd", "height" to "100%", "paddingTop" to 0, "paddingRight" to "20rpx", "paddingBottom" to 0, "paddingLeft" to "20rpx")),
                    "header" to _pS(_uM("marginTop" to "80rpx", "marginRight" to "40rpx", "marginBottom" to "100rpx", "marginLeft" to "40rpx", "display" to "flex", "flexDirection" to "row", "justifyContent" to "space-between", "alignItems" to "center")),
                    "btn" to _uM(".header " to _uM("fontSize" to "30rpx", "color" to "#007aff"), ".content " to _uM("fontSize" to "30rpx", "width" to "90%")),
                    "lang-container" to _uM(".header " to _uM("display" to "flex", "flexDirection" to "row", "alignItems" to "center")),
                    "switch" to _uM(".header .lang-container " to _uM("transform" to "scale(0.5)")),
                    "switch-label" to _uM(".header .lang-container " to _uM("fontSize" to "24rpx")),
                    "info" to _uM(".header .lang-container " to _uM("marginRight" to "24rpx"), ".content " to _uM("backgroundColor" to "#ffffff", "paddingTop" to "20rpx", "paddingRight" to "20rpx", "paddingBottom" to "20rpx", "paddingLeft" to "20rpx", "marginBottom" to 30, "width" to "100%", "borderTopLeftRadius" to "10rpx", "borderTopRightRadius" to "10rpx", "borderBottomRightRadius" to "10rpx", "borderBottomLeftRadius" to "10rpx")),
                    "content" to _pS(_uM("display" to "flex", "alignItems" to "center")),
                    "name" to _uM(".content " to _uM("fontSize" to "40rpx", "fontWeight" to "bold", "marginTop" to "20rpx", "marginRight" to 0, "marginBottom" to "20rpx", "marginLeft" to 0)),
                    "item" to _uM(".content .info " to _uM("display" to "flex", "flexDirection" to "row", "height" to "70rpx", "alignItems" to "center")),
                    "label" to _uM(".content .info .item " to _uM("fontSize" to "30rpx", "width" to "240rpx", "textAlign" to "right")),
                    "value" to _uM(".content .info .item " to _uM("fontSize" to "30rpx")),
                    "btn2" to _uM(".content " to _uM("fontSize" to "30rpx", "width" to "90%", "marginTop" to "20rpx"))
                )
            }
        /**
         * The page takes no props, injections or emitted events, and it registers no local
         * components; the switch and avatar are resolved inside the render function instead.
         */
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM()
        var props = _nP(_uM())
        var propsNeedCastKeys: UTSArray<String> = UTSArray()
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
