/*
 * Builds a sign-up page with five text fields (userName, loginName, password, code, appId), an
 * optional ip field and a captcha image. setup creates the reactive form state and the handlers,
 * registers a mount hook, and returns a render function that rebuilds the view tree from that
 * state on each render. On mount, getCode fetches a captcha and its codeId, and the page settles
 * its language from storage. click_submit checks the five fields and sends them with the latest
 * codeId to account_sign_up; on a truthy result it navigates to the login page. After the first
 * submit, an empty field shows a hint under its input.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.extapi.*
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.extapi.NavigateToOptions
import io.dcloud.uniapp.runtime.UniInputBlurEvent
import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared.*
import io.dcloud.uts.*
import io.dcloud.uts.Map

/**
 * Page subclass whose companion object holds the page's static style, option and setup
 * definitions; the constructor only forwards the instance and renderer to Page.
 */
open class GenPagesUserRegister : Page {
    constructor(__ins: ComponentInternalInstance, __renderer: String?) : super(__ins, __renderer)
    companion object {
        // Computed once, on first access, by passing styles0 through _nCS; later reads reuse that
        // result instead of rebuilding the map.
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy { 
            _nCS(_uA(
                styles0
            ))
        }
        // Builds a new nested map on each read, keyed by class name, then by the ancestor-selector
        // prefix under which the rule applies, then by property; for example "icon" is styled only
        // inside ".form-content .form-item .form-item-input ".
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // form-item is position relative with 60rpx bottom padding, and form-item-text is
                // absolute at top 88rpx, so the hint sits 8rpx below the 80rpx-high input, inside
                // that padding, without shifting the next row.
                return _uM("title" to _pS(_uM("paddingTop" to "100rpx", "paddingBottom" to "20rpx", "position" to "relative")), "text2" to _uM(".title " to _uM("textAlign" to "center", "fontSize" to "40rpx", "color" to "#1cc6b1")), "back" to _uM(".title " to _uM("position" to "absolute", "fontSize" to "32rpx", "left" to "50rpx", "bottom" to "20rpx", "color" to "#999999")), "form-content" to _pS(_uM("paddingTop" to 0, "paddingRight" to "30rpx", "paddingBottom" to 0, "paddingLeft" to "30rpx")), "form-item" to _uM(".form-content " to _uM("paddingBottom" to "60rpx", "position" to "relative")), "form-item-input" to _uM(".form-content .form-item " to _uM("display" to "flex", "flexDirection" to "row", "alignItems" to "center", "height" to "80rpx", "borderTopWidth" to "1rpx", "borderRightWidth" to "1rpx", "borderBottomWidth" to "1rpx", "borderLeftWidth" to "1rpx", "borderTopStyle" to "solid", "borderRightStyle" to "solid", "borderBottomStyle" to "solid", "borderLeftStyle" to "solid", "borderTopColor" to "#1cc6b1", "borderRightColor" to "#1cc6b1", "borderBottomColor" to "#1cc6b1", "borderLeftColor" to "#1cc6b1", "borderTopLeftRadius" to "8rpx", "borderTopRightRadius" to "8rpx", "borderBottomRightRadius" to "8rpx", "borderBottomLeftRadius" to "8rpx", "overflow" to "hidden")), "icon" to _uM(".form-content .form-item .form-item-input " to _uM("height" to "80rpx", "display" to "flex", "alignItems" to "center", "justifyContent" to "center", "backgroundColor" to "#1cc6b1", "paddingTop" to 0, "paddingRight" to "20rpx", "paddingBottom" to 0, "paddingLeft" to "20rpx")), "input" to _uM(".form-content .form-item .form-item-input " to _uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "paddingLeft" to "30rpx", "height" to "76rpx", "marginRight" to "10rpx")), "form-item-input-image" to _uM(".form-content .form-item .form-item-input " to _uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "display" to "flex", "flexDirection" to "row", "height" to "100%")), "image" to _uM(".form-content .form-item .form-item-input .form-item-input-image " to _uM("width" to "260rpx", "height" to "100%")), "form-item-text" to _uM(".form-content .form-item " to _uM("position" to "absolute", "top" to "88rpx", "left" to "94rpx", "color" to "#dd524d")));
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any>> = _uM()
        var emits: Map<String, Any?> = _uM()
        var props = _nP(_uM())
        var propsNeedCastKeys: UTSArray<String> = UTSArray()
        var components: Map<String, CreateVueComponent> = _uM()
        // Reads the current instance's proxy as _ctx so the render function can call $t for
        // translated strings; every ref and closure below is local to this setup call.
        var setup: (__props: GenPagesUserRegister) -> Any? = fun(__props): Any? {
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenPagesUserRegister
            val _cache = __ins.renderCache
            
            // All five fields start empty, and click_submit treats an empty string as missing, so
            // a fresh form cannot be submitted.
            val data = reactive(TSignUpData(
                userName = "",
                loginName = "",
                password = "",
                code = "",
                appId = ""
            ));
            
            
            // captchaImage is a ref because the template's image src reads it; it stays empty
            // until getCode succeeds, and the template shows the logo while it is empty.
            var captchaImage = ref("");
            // A plain var rather than a ref because nothing renders it; getCode and click_submit
            // capture the same variable, so the id set by the last successful getCode is the one
            // submitted.
            var codeId = "";
            // Bound to the ip input only; its value is not part of data, and onIpBlur passes it on
            // through storage under "ip".
            var ip = ref("");
            
            // Starts true, so with no stored language the page picks zh-CN on mount.
            var isZh = ref(true);
            // Gates every hint's vShow; it stays false until the first submit tap, so an untouched
            // form shows no hints.
            var isChecked = ref(false);
            // Bound to the button's disabled prop, so the button cannot be tapped again while
            // account_sign_up is awaited.
            var btnLoading = ref(false);
            
            
            // Sets isChecked before validating so that even a rejected submit reveals which fields
            // are empty; if any one of the five is "", it shows a single toast and returns before
            // any request.
            val click_submit = fun(): UTSPromise<Unit> {
                return wrapUTSPromise {
                    isChecked.value = true;
                    if (data.userName == "" || data.loginName == "" || data.password == "" || data.code == "" || data.appId == "") {
                        tools.msg.none(i18n__1.global.t("pleaseInputAccount", null, null));
                        return@wrapUTSPromise;
                    }
                    // Set only after validation passes, so a failed check never leaves the button
                    // disabled.
                    btnLoading.value = true;
                    // Sends the codeId from the most recent successful getCode; if no captcha has
                    // loaded yet, codeId is still "".
                    val res = await(account_sign_up(codeId, data));
                    console.log("register", res);
                    // A falsy result skips the toast and navigation, and only re-enables the
                    // button below.
                    if (res) {
                        tools.msg.success(i18n__1.global.t("signUpSuccess", null, null));
                        navigateTo(NavigateToOptions(url = "/pages/user/login"));
                    }
                    btnLoading.value = false;
                }
            }
            
            // Fetches a new captcha; on a null result it returns early and keeps the previous
            // image and codeId, so the displayed image and the id sent on submit stay paired.
            val getCode = fun(): UTSPromise<Unit> {
                return wrapUTSPromise {
                    val res = await(account_verify_code());
                    if (res == null) {
                        return@wrapUTSPromise;
                    }
                    // Treats res.code as base64 PNG data and prefixes it into a data URI that the
                    // image element can show directly.
                    captchaImage.value = "data:image/png;base64," + res.code;
                    codeId = res.codeId;
                }
            }
            
            // Writes the ip field's value to storage under "ip" on blur, an empty one included,
            // and only then starts a new captcha request, so the request begins after the stored
            // value is updated.
            val onIpBlur = fun(e: UniInputBlurEvent) {
                setStorageSync("ip", if (e.detail.value != "") e.detail.value else "");
                getCode();
            }
            
            // Returns to the previous page with default options; bound to the "back" text in the
            // title.
            val back = fun(){
                console.log("back");
                navigateBack(null);
            }
            
            
            // Starts the captcha fetch without awaiting it, so the language setup below runs at
            // once while the request is pending.
            onMounted(fun() {
                getCode();
                isChecked.value = false;
                // With no stored language, saves and applies zh-CN (isZh is still true here); with
                // a stored one, isZh becomes true only for exactly "zh-CN", and any other value
                // counts as English.
                if (getStorageSync("lang") == "") {
                    setStorageSync("lang", if (isZh.value == true) "zh-CN" else "en-US");
                    i18n__1.global.locale.value = if (isZh.value == true) "zh-CN" else "en-US";
                } else {
                    // This branch sets only isZh, not the i18n locale, which keeps whatever locale
                    // it already has.
                    isZh.value = getStorageSync("lang") == "zh-CN";
                }
                // Maps the same choice to the fui component locale codes, "cn" or "en", on both
                // branches.
                setFuiLocale(if (isZh.value == true) "cn" else "en");
            });
            
            // The render function resolves the three components each time it runs and returns a
            // fragment holding the title row and the form; the arrays after each component list
            // the props that can change between renders.
            return fun(): Any? {
                val _component_cp_icon = resolveEasyComponent("cp-icon", GenComponentsCpIconCpIconClass);
                val _component_fui_input = resolveEasyComponent("fui-input", GenUniModulesFirstuiUvueComponentsFuiInputFuiInputClass);
                val _component_fui_button = resolveEasyComponent("fui-button", GenUniModulesFirstuiUvueComponentsFuiButtonFuiButtonClass);
                val _component_form = resolveComponent("form");
                return _cE(Fragment, null, _uA(
                    _cE("view", _uM("class" to "title"), _uA(
                        _cE("text", _uM("class" to "text2"), _tD(_ctx.`$t`("signUp")), 1),
                        _cE("text", _uM("class" to "back", "onClick" to back), _tD(_ctx.`$t`("back")), 1)
                    )),
                    _cE("view", _uM("class" to "form-content"), _uA(
                        _cV(_component_form, _uM("onSubmit" to fun(){}), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                            // The form's onSubmit is a no-op, so sending happens only through the
                            // sign-up button's click; the slot returns six field rows (ip, appId,
                            // loginName, userName, password, code) followed by the button row.
                            return _uA(
                                _cE("view", _uM("class" to "form-item"), _uA(
                                    _cE("view", _uM("class" to "form-item-input"), _uA(
                                        _cE("view", _uM("class" to "icon"), _uA(
                                            _cV(_component_cp_icon, _uM("size" to 54, "color" to "#ffffff", "icon" to "location-fill"))
                                        )),
                                        _cV(_component_fui_input, _uM("class" to "input", "name" to "ip", "clearable" to true, "placeholder" to _ctx.`$t`("ipOptional"), "modelValue" to unref(ip), "onUpdate:modelValue" to fun(`$event`: String){
                                            // trySetRefValue's result is assigned back to the ip
                                            // variable, so later reads of ip in this closure use
                                            // what it returns.
                                            ip = trySetRefValue(ip, `$event`);
                                        }, "onBlur" to onIpBlur), null, 8, _uA(
                                            "placeholder",
                                            "modelValue"
                                        ))
                                    ))
                                )),
                                _cE("view", _uM("class" to "form-item"), _uA(
                                    _cE("view", _uM("class" to "form-item-input"), _uA(
                                        _cE("view", _uM("class" to "icon"), _uA(
                                            _cV(_component_cp_icon, _uM("size" to 54, "color" to "#ffffff", "icon" to "home-fill"))
                                        )),
                                        _cV(_component_fui_input, _uM("class" to "input", "clearable" to true, "name" to "appId", "placeholder" to "AppID", "modelValue" to unref(data).appId, "onUpdate:modelValue" to fun(`$event`: String){
                                            // Writes straight into the reactive data object, so
                                            // both the vShow hint below and click_submit see the
                                            // new appId without extra syncing.
                                            unref(data).appId = `$event`;
                                        }), null, 8, _uA(
                                            "modelValue",
                                            "onUpdate:modelValue"
                                        ))
                                    )),
                                    withDirectives(_cE("text", _uM("class" to "form-item-text"), _tD(_ctx.`$t`("pleaseInput")), 513), _uA(
                                        _uA(
                                            vShow,
                                            unref(isChecked) && unref(data).appId == ""
                                        )
                                    ))
                                )),
                                _cE("view", _uM("class" to "form-item"), _uA(
                                    _cE("view", _uM("class" to "form-item-input"), _uA(
                                        _cE("view", _uM("class" to "icon"), _uA(
                                            _cV(_component_cp_icon, _uM("size" to 54, "color" to "#ffffff", "icon" to "my-fill"))
                                        )),
                                        _cV(_component_fui_input, _uM("class" to "input", "clearable" to true, "name" to "loginName", "modelValue" to unref(data).loginName, "onUpdate:modelValue" to fun(`$event`: String){
                                            // Updates data.loginName; its hint shows only when
                                            // isChecked is true and the field is still empty.
                                            unref(data).loginName = `$event`;
                                        }, "placeholder" to _ctx.`$t`("account")), null, 8, _uA(
                                            "modelValue",
                                            "onUpdate:modelValue",
                                            "placeholder"
                                        ))
                                    )),
                                    withDirectives(_cE("text", _uM("class" to "form-item-text"), _tD(_ctx.`$t`("pleaseInput")), 513), _uA(
                                        _uA(
                                            vShow,
                                            unref(isChecked) && unref(data).loginName == ""
                                        )
                                    ))
                                )),
                                _cE("view", _uM("class" to "form-item"), _uA(
                                    _cE("view", _uM("class" to "form-item-input"), _uA(
                                        _cE("view", _uM("class" to "icon"), _uA(
                                            _cV(_component_cp_icon, _uM("size" to 54, "color" to "#ffffff", "icon" to "my-fill"))
                                        )),
                                        _cV(_component_fui_input, _uM("class" to "input", "clearable" to true, "name" to "userName", "modelValue" to unref(data).userName, "onUpdate:modelValue" to fun(`$event`: String){
                                            // Updates data.userName, which the same empty check in
                                            // click_submit guards before any request.
                                            unref(data).userName = `$event`;
                                        }, "placeholder" to _ctx.`$t`("userName")), null, 8, _uA(
                                            "modelValue",
                                            "onUpdate:modelValue",
                                            "placeholder"
                                        ))
                                    )),
                                    withDirectives(_cE("text", _uM("class" to "form-item-text"), _tD(_ctx.`$t`("pleaseInput")), 513), _uA(
                                        _uA(
                                            vShow,
                                            unref(isChecked) && unref(data).userName == ""
                                        )
                                    ))
                                )),
                                _cE("view", _uM("class" to "form-item"), _uA(
                                    _cE("view", _uM("class" to "form-item-input"), _uA(
                                        _cE("view", _uM("class" to "icon"), _uA(
                                            _cV(_component_cp_icon, _uM("size" to 54, "color" to "#ffffff", "icon" to "lock-fill"))
                                        )),
                                        _cV(_component_fui_input, _uM("class" to "input", "cancelable" to true, "password" to "", "name" to "password", "modelValue" to unref(data).password, "onUpdate:modelValue" to fun(`$event`: String){
                                            // Updates data.password; like the other four fields,
                                            // an empty value blocks submit and shows the hint
                                            // below this row.
                                            unref(data).password = `$event`;
                                        }, "placeholder" to _ctx.`$t`("password")), null, 8, _uA(
                                            "modelValue",
                                            "onUpdate:modelValue",
                                            "placeholder"
                                        ))
                                    )),
                                    withDirectives(_cE("text", _uM("class" to "form-item-text"), _tD(_ctx.`$t`("pleaseInput")), 513), _uA(
                                        _uA(
                                            vShow,
                                            unref(isChecked) && unref(data).password == ""
                                        )
                                    ))
                                )),
                                _cE("view", _uM("class" to "form-item"), _uA(
                                    _cE("view", _uM("class" to "form-item-input"), _uA(
                                        _cE("view", _uM("class" to "icon"), _uA(
                                            _cV(_component_cp_icon, _uM("size" to 54, "color" to "#ffffff", "icon" to "picture-fill"))
                                        )),
                                        _cE("view", _uM("class" to "form-item-input-image"), _uA(
                                            _cV(_component_fui_input, _uM("class" to "input", "cancelable" to true, "name" to "code", "modelValue" to unref(data).code, "onUpdate:modelValue" to fun(`$event`: String){
                                                // Updates data.code; the image beside it shows
                                                // logo.png until captchaImage is set, and tapping
                                                // the image calls getCode, replacing both the
                                                // picture and codeId.
                                                unref(data).code = `$event`;
                                            }, "placeholder" to _ctx.`$t`("captcha")), null, 8, _uA(
                                                "modelValue",
                                                "onUpdate:modelValue",
                                                "placeholder"
                                            )),
                                            _cE("image", _uM("class" to "image", "src" to (if (unref(captchaImage) == "") "../../static/logo.png" else unref(captchaImage)), "mode" to "scaleToFill", "onClick" to getCode), null, 8, _uA(
                                                "src"
                                            ))
                                        ))
                                    )),
                                    withDirectives(_cE("text", _uM("class" to "form-item-text"), _tD(_ctx.`$t`("pleaseInput")), 513), _uA(
                                        _uA(
                                            vShow,
                                            unref(isChecked) && unref(data).code == ""
                                        )
                                    ))
                                )),
                                _cE("view", _uM("class" to "button"), _uA(
                                    _cV(_component_fui_button, _uM("text" to _ctx.`$t`("signUp"), "disabled" to unref(btnLoading), "onClick" to click_submit), null, 8, _uA(
                                        "text",
                                        "disabled"
                                    ))
                                ))
                            );
                        }), "_" to 1), 8, _uA(
                            "onSubmit"
                        ))
                    ))
                ), 64);
            }
        }
        
    }
}
