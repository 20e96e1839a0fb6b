/*
 * Renders a login page with IP, AppID, account and password fields, a language switch and an
 * account-history picker, and runs the sign-in flow. Setup builds reactive form state and refs
 * that the render function reads, and the event handlers change that same state. On login the page
 * first asks for the push client ID, then in that request's completion callback calls
 * account_login with the form data. On success it stores the AppID, switches to the index tab,
 * adds the entry to a comma-separated account history in storage and binds the push ID through a
 * cloud function. The language choice and the IP are kept in local storage.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.extapi.`$emit` as uni__emit
import io.dcloud.uniapp.extapi.getPushClientId as uni_getPushClientId
import io.dcloud.uniapp.extapi.getStorageSync as uni_getStorageSync
import io.dcloud.uniapp.extapi.navigateTo as uni_navigateTo
import io.dcloud.uniapp.extapi.setStorageSync as uni_setStorageSync
import io.dcloud.uniapp.extapi.switchTab as uni_switchTab
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.extapi.NavigateToOptions
import io.dcloud.uniapp.framework.extapi.SwitchTabOptions
import io.dcloud.uniapp.runtime.UniInputBlurEvent
import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared.toDisplayString
import io.dcloud.unicloud.uniCloud
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import io.dcloud.uts.console
import io.dcloud.uts.split
import io.dcloud.uts.utsArrayOf
import io.dcloud.uts.utsMapOf
import io.dcloud.uts.wrapUTSPromise
import uts.sdk.modules.DCloudUniCloudClient.UniCloudCallFunctionOptions
import uts.sdk.modules.DCloudUniCloudClient.UniCloudCallFunctionResult
import uts.sdk.modules.DCloudUniPush.GetPushClientIdOptions
import uts.sdk.modules.DCloudUniPush.GetPushClientIdSuccess

/**
 * The page component; all of its behaviour lives in the companion's setup closure and style
 * tables, and instances only carry the framework instance and renderer passed to the constructor.
 */
@Suppress("UNCHECKED_CAST", "USELESS_CAST")
open class GenPagesUserLogin : Page {
    constructor(__ins: ComponentInternalInstance, __renderer: String?) : super(__ins, __renderer)
    /**
     * Holds the component definition the framework reads: the setup function, the cached styles
     * and empty props, emits, inject and components tables.
     */
    companion object {
        @Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
        var setup: (__props: GenPagesUserLogin) -> Any? = fun(__props): Any? {
            // The non-null assertion throws if setup runs outside component setup, because there
            // is then no current instance.
            val __ins = getCurrentInstance()!!
            // The proxy is used by the render function to reach `$t` for translated labels.
            val _ctx = __ins.proxy as GenPagesUserLogin
            @Suppress("UNUSED_VARIABLE")
            var _cache = __ins.renderCache;
            // One reactive object backs all login fields and is passed whole to account_login, so
            // fields set here or by the inputs are what gets submitted; phoneDeviceId starts empty
            // and is only filled by a successful push-ID lookup.
            val data = reactive<TFormData>(TFormData(name = "", pass = "", phoneDeviceId = "", appId = ""));
            val ipBlurText = ref("");
            val ip = ref("");
            // Drives both the switch state and the locale strings; true means Chinese ("zh-CN" /
            // "cn"), false means English ("en-US" / "en").
            val isChinese = ref(true);
            // Stays false until the first submit attempt, so the "please input" hints under empty
            // fields only appear after the user has tried to log in.
            val showErrors = ref(false);
            val historyVisible = ref(false);
            val selectionValue = ref("");
            val deviceGroupOptions = ref<UTSArray<String>>(utsArrayOf());
            // Disables the login button and register label while a login request is in flight.
            val btnLoading = ref(false);
            // A plain variable, not a ref, so changing it never triggers a re-render; it only
            // gates onIpBlur so a blur without typing does not overwrite the stored IP.
            var hasInput = false;// 用户是否输入过 IP

            // Validates, fetches the push client ID, then logs in; the returned promise resolves
            // as soon as the push-ID request is started, not when login finishes.
            val clickSubmit = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    // Set before validation so the per-field hints show on this attempt even when
                    // it stops early.
                    showErrors.value = true;
                    // IP is not checked, so it may be empty; any of the other three being empty
                    // stops the attempt with a toast.
                    if (data.name == "" || data.pass == "" || data.appId == "") {
                        tools.msg.none(i18n__1.global.t("pleaseInputAccount", null, null));
                        return@w;
                    }
                    // Login is started from the completion callback, so it runs whether the
                    // push-ID lookup succeeded or failed; on failure phoneDeviceId keeps whatever
                    // value it had before.
                    uni_getPushClientId(GetPushClientIdOptions(
                        success = fun(success: GetPushClientIdSuccess){
                            console.log("Push Client ID:", success.cid);
                            data.phoneDeviceId = success.cid;
                        },
                        fail = fun(e: UniError){
                            console.error("获取 CID 失败:", e);
                        },
                        complete = fun(res){
                            // Set only here, after the push-ID step, so the button stays clickable
                            // while the push-ID request is pending.
                            btnLoading.value = true;
                            // account_login resolves to a Boolean; false skips all success steps
                            // but still clears the loading flag below.
                            account_login(data).then(fun(res: Boolean){
                                if (res) {
                                    // 登录成功
                                    // 缓存 appId
                                    uni_setStorageSync("appId", data.appId);
                                    // 跳转首页
                                    uni_switchTab(SwitchTabOptions(url = "/pages/index/index"));

                                    //  从缓存中获取历史账户信息，并将当前账户信息缓存起来
                                    var historyList: UTSArray<String> = utsArrayOf();
                                    // A missing or empty "accounts" entry leaves historyList empty
                                    // instead of splitting into one blank element.
                                    if (uni_getStorageSync("accounts") != null && uni_getStorageSync("accounts") != "") {
                                        // The stored value is cast to String, so anything else
                                        // under "accounts" throws here and ends in the catch
                                        // below.
                                        historyList = (uni_getStorageSync("accounts") as String).split(",");
                                    }
                                    val accountItem = "${ip.value}%${data.appId}%${data.name}%${data.pass}";
                                    // The entry is skipped if already present, or if it contains
                                    // "," (the list separator) or more or fewer than three "%",
                                    // since it could not be split back into four fields; a
                                    // password "p%w" would make four "%" and is not saved.
                                    if (!historyList.includes(accountItem) && !accountItem.contains(",") && accountItem.count { it == '%' } == 3) {
                                        // concat returns a new array, so the result is reassigned
                                        // before being joined and written back.
                                        historyList = historyList.concat(utsArrayOf(accountItem));
                                        uni_setStorageSync("accounts", historyList.join(","));
                                    }
                                    // 绑定推送设备
                                    uniCloud.callFunction0(UniCloudCallFunctionOptions(
                                        name = "bind-push-device",
                                        data = _uO("cid" to data.phoneDeviceId),
                                    )).then(fun(result: UniCloudCallFunctionResult){
                                        // Binding results only reach the console; a failure here
                                        // does not affect the login outcome.
                                        console.log("② 调用成功", result);
                                    }).`catch`(fun(err: Any?){
                                        console.error("③ 调用失败", err);
                                    })
                                }
                                // Runs after any resolved login, true or false; a rejected login
                                // clears the flag in the catch below instead.
                                btnLoading.value = false;
                            }).`catch`(fun(e: Any?){
                                console.log(e);
                                btnLoading.value = false;
                            });
                        }
                    ));
                });
            }
            // Stores the field's value as the IP only when an input event happened since the last
            // blur, then clears the flag so the next blur without typing is ignored.
            val onIpBlur = fun(e: UniInputBlurEvent){
                if (!hasInput) return;
                hasInput = false;
                ipBlurText.value = "";
                ip.value = e.detail.value;
                // The conditional yields the same string either way, so whatever the field holds,
                // empty included, is written to "ip".
                uni_setStorageSync("ip", if (e.detail.value != "") e.detail.value else "");
            }

            // Flips the language and writes it to three places that must stay in step: storage
            // (read back on mount), the i18n locale for `$t` texts, and the component library
            // locale.
            val toggleLang = fun(){
                isChinese.value = !isChinese.value;
                uni_setStorageSync("lang", if (isChinese.value) "zh-CN" else "en-US");
                i18n__1.global.locale.value = if (isChinese.value) "zh-CN" else "en-US";
                setFuiLocale(if (isChinese.value) "cn" else "en");
            }

            // navigateTo does not wait for the new page, so the loading flag is set and cleared
            // within the same call.
            val goRegister = fun(){
                btnLoading.value = true;
                uni_navigateTo(NavigateToOptions(
                    url = "/pages/user/register"
                ));
                btnLoading.value = false;
            }

            val openHistory = fun(){
                historyVisible.value = true;
            }

            // A null pick means the picker closed without a choice; the picker is hidden either
            // way, and a real pick fills every field and persists the IP just as onIpBlur does.
            val onHistoryPicked = fun(e: TAccountHistory?){
                historyVisible.value = false;
                if (e == null) return;
                ip.value = e.ip;
                uni_setStorageSync("ip", e.ip);
                data.appId = e.appId;
                data.name = e.name;
                data.pass = e.pass;
            }

            // On each mount, emits "stopAlarm", clears the stored device group, hides the field
            // hints and restores the language.
            onMounted(fun(){
                uni__emit("stopAlarm", null);
                uni_setStorageSync("deviceGroupId", "");
                showErrors.value = false;
                // 初始化语言设置
                if (uni_getStorageSync("lang") == "") {
                    uni_setStorageSync("lang", if (isChinese.value) "zh-CN" else "en-US");
                    i18n__1.global.locale.value = if (isChinese.value) "zh-CN" else "en-US";
                } else {
                    isChinese.value = (uni_getStorageSync("lang") == "zh-CN");
                }
                // Runs in both branches, so the component library locale always follows isChinese
                // after mount.
                setFuiLocale(if (isChinese.value) "cn" else "en");
            });

            // The render function; patch flag 8 with a list names the dynamic props to diff, 513
            // marks a text node carrying a directive, 9 a text node with dynamic props, and 64 a
            // stable fragment.
            return fun(): Any? {
                val _component_cp_icon = resolveEasyComponent("cp-icon", GenComponentsCpIconCpIconClass);
                val _component_fui_input = resolveEasyComponent("fui-input", GenUniModulesFirstuiUvueComponentsFuiInputFuiInputClass);
                val _component_fui_button = resolveEasyComponent("fui-button", GenUniModulesFirstuiUvueComponentsFuiButtonFuiButtonClass);
                val _component_form = resolveComponent("form");
                val _component_switch = resolveComponent("switch");
                val _component_cp_account_history_picker = resolveEasyComponent("cp-account-history-picker", GenComponentsCpAccountHistoryPickerCpAccountHistoryPickerClass);
                return createElementVNode(Fragment, null, utsArrayOf(
                    createElementVNode("view", utsMapOf("class" to "title"), utsArrayOf(
                        createElementVNode("view", utsMapOf("class" to "title-text"), utsArrayOf(
                            createElementVNode("text", utsMapOf("class" to "text1"), toDisplayString(_ctx.`$t`("labMonitoringSystem")), 1)
                        )),
                        createElementVNode("text", utsMapOf("class" to "text2"), toDisplayString(_ctx.`$t`("accountLogin")), 1)
                    )),
                    createElementVNode("view", utsMapOf("class" to "form-content"), utsArrayOf(
                        createVNode(_component_form, utsMapOf("onSubmit" to fun(){}), utsMapOf("default" to withSlotCtx(fun(): UTSArray<Any> {
                            // Form slot content; the form's onSubmit is a no-op, so login is
                            // triggered only by the button's click handler.
                            return utsArrayOf(
                                createElementVNode("view", utsMapOf("class" to "form-item"), utsArrayOf(
                                    createElementVNode("view", utsMapOf("class" to "form-item-input"), utsArrayOf(
                                        createElementVNode("view", utsMapOf("class" to "icon"), utsArrayOf(
                                            createVNode(_component_cp_icon, utsMapOf("size" to 46, "color" to "#ffffff", "icon" to "location-fill"))
                                        )),
                                        createVNode(_component_fui_input, utsMapOf("class" to "input", "name" to "ip", "placeholder" to _ctx.`$t`("ipOptional"), "modelValue" to ip.value, "onUpdate:modelValue" to fun(`$event`: String){
                                            // Keeps ip in step on every keystroke, while storage
                                            // is updated only on blur through onIpBlur.
                                            ip.value = `$event`
                                        }, "onBlur" to onIpBlur, "onInput" to fun(){
                                            // Marks that the user typed, which lets the next blur
                                            // save the IP.
                                            hasInput = true;
                                        }), null, 8, utsArrayOf(
                                            "placeholder",
                                            "modelValue",
                                            "onInput"
                                        ))
                                    ))
                                )),
                                createElementVNode("view", utsMapOf("class" to "form-item"), utsArrayOf(
                                    createElementVNode("view", utsMapOf("class" to "form-item-input"), utsArrayOf(
                                        createElementVNode("view", utsMapOf("class" to "icon"), utsArrayOf(
                                            createVNode(_component_cp_icon, utsMapOf("size" to 46, "color" to "#ffffff", "icon" to "home-fill"))
                                        )),
                                        createVNode(_component_fui_input, utsMapOf("class" to "input", "clearable" to true, "name" to "appId", "placeholder" to "AppID", "modelValue" to data.appId, "onUpdate:modelValue" to fun(`$event`: String){
                                            // Two-way binding for AppID; the hint below shows when
                                            // it is empty after a submit attempt.
                                            data.appId = `$event`
                                        }), null, 8, utsArrayOf(
                                            "modelValue",
                                            "onUpdate:modelValue"
                                        ))
                                    )),
                                    withDirectives(createElementVNode("text", utsMapOf("class" to "form-item-text"), toDisplayString(_ctx.`$t`("pleaseInput")), 513), utsArrayOf(
                                        utsArrayOf(
                                            vShow,
                                            showErrors.value && data.appId == ""
                                        )
                                    ))
                                )),
                                createElementVNode("view", utsMapOf("class" to "form-item"), utsArrayOf(
                                    createElementVNode("view", utsMapOf("class" to "form-item-input"), utsArrayOf(
                                        createElementVNode("view", utsMapOf("class" to "icon"), utsArrayOf(
                                            createVNode(_component_cp_icon, utsMapOf("size" to 46, "color" to "#ffffff", "icon" to "my-fill"))
                                        )),
                                        createVNode(_component_fui_input, utsMapOf("class" to "input", "clearable" to true, "name" to "name", "modelValue" to data.name, "onUpdate:modelValue" to fun(`$event`: String){
                                            // Two-way binding for the account name, checked the
                                            // same way as AppID.
                                            data.name = `$event`
                                        }, "placeholder" to _ctx.`$t`("account")), null, 8, utsArrayOf(
                                            "modelValue",
                                            "onUpdate:modelValue",
                                            "placeholder"
                                        ))
                                    )),
                                    withDirectives(createElementVNode("text", utsMapOf("class" to "form-item-text"), toDisplayString(_ctx.`$t`("pleaseInput")), 513), utsArrayOf(
                                        utsArrayOf(
                                            vShow,
                                            showErrors.value && data.name == ""
                                        )
                                    ))
                                )),
                                createElementVNode("view", utsMapOf("class" to "form-item"), utsArrayOf(
                                    createElementVNode("view", utsMapOf("class" to "form-item-input"), utsArrayOf(
                                        createElementVNode("view", utsMapOf("class" to "icon"), utsArrayOf(
                                            createVNode(_component_cp_icon, utsMapOf("size" to 46, "color" to "#ffffff", "icon" to "lock-fill"))
                                        )),
                                        createVNode(_component_fui_input, utsMapOf("class" to "input", "cancelable" to true, "password" to "", "name" to "pass", "modelValue" to data.pass, "onUpdate:modelValue" to fun(`$event`: String){
                                            // Two-way binding for the password, checked the same
                                            // way; the history entry built from it must not
                                            // contain "," or "%".
                                            data.pass = `$event`
                                        }, "placeholder" to _ctx.`$t`("password")), null, 8, utsArrayOf(
                                            "modelValue",
                                            "onUpdate:modelValue",
                                            "placeholder"
                                        ))
                                    )),
                                    withDirectives(createElementVNode("text", utsMapOf("class" to "form-item-text"), toDisplayString(_ctx.`$t`("pleaseInput")), 513), utsArrayOf(
                                        utsArrayOf(
                                            vShow,
                                            showErrors.value && data.pass == ""
                                        )
                                    ))
                                )),
                                createElementVNode("view", utsMapOf("class" to "tools-container"), utsArrayOf(
                                    createElementVNode("view", utsMapOf("class" to "button-container"), utsArrayOf(
                                        createVNode(_component_fui_button, utsMapOf("text" to _ctx.`$t`("login"), "disabled" to btnLoading.value, "onClick" to clickSubmit), null, 8, utsArrayOf(
                                            "text",
                                            "disabled"
                                        )),
                                        createElementVNode("text", utsMapOf("class" to "label", "disabled" to btnLoading.value, "onClick" to goRegister), toDisplayString(_ctx.`$t`("signUp")), 9, utsArrayOf(
                                            "disabled"
                                        ))
                                    )),
                                    createVNode(_component_cp_icon, utsMapOf("class" to "history-btn", "size" to 46, "color" to "#ffffff", "icon" to "list", "onClick" to openHistory))
                                ))
                            );
                        }), "_" to 1), 8, utsArrayOf(
                            "onSubmit"
                        ))
                    )),
                    createElementVNode("view", utsMapOf("class" to "lang-container"), utsArrayOf(
                        createElementVNode("text", utsMapOf("class" to "label"), "En"),
                        createVNode(_component_switch, utsMapOf("class" to "switch", "checked" to unref(isChinese), "background-color" to "#007aff", "active-background-color" to "#1cc6b1", "onChange" to toggleLang), null, 8, utsArrayOf(
                            "checked"
                        )),
                        createElementVNode("text", utsMapOf("class" to "label"), "中")
                    )),
                    createVNode(_component_cp_account_history_picker, utsMapOf("visible" to unref(historyVisible), "onPickerSubmit" to onHistoryPicked), null, 8, utsArrayOf(
                        "visible"
                    ))
                ), 64);
            }
        }
        // Computed once on first access from styles0 and then reused.
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(styles0))
        }
        // Builds a fresh map on every read; keys are class names, nested keys are the parent
        // selector that scopes each rule.
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM("title" to _pS(_uM("paddingTop" to "150rpx", "paddingBottom" to "20rpx")), "text1" to _uM(".title " to _uM("textAlign" to "center", "fontSize" to "36rpx"), ".title .title-text " to _uM("fontSize" to "54rpx", "fontWeight" to "bold", "color" to "#006de7")), "text2" to _uM(".title " to _uM("textAlign" to "center", "fontSize" to "28rpx", "color" to "#474747", "paddingTop" to "40rpx")), "title-text" to _uM(".title " to _uM("marginBottom" to "30rpx")), "form-content" to _pS(_uM("paddingTop" to 0, "paddingRight" to "30rpx", "paddingBottom" to 0, "paddingLeft" to "30rpx")), "form-item" to _uM(".form-content " to _uM("paddingBottom" to "60rpx", "position" to "relative")), "form-item-input" to _uM(".form-content .form-item " to _uM("display" to "flex", "flexDirection" to "row", "alignItems" to "center", "height" to "80rpx", "borderTopWidth" to "1rpx", "borderRightWidth" to "1rpx", "borderBottomWidth" to "1rpx", "borderLeftWidth" to "1rpx", "borderTopStyle" to "solid", "borderRightStyle" to "solid", "borderBottomStyle" to "solid", "borderLeftStyle" to "solid", "borderTopColor" to "rgba(0,110,233,0.1)", "borderRightColor" to "rgba(0,110,233,0.1)", "borderBottomColor" to "rgba(0,110,233,0.1)", "borderLeftColor" to "rgba(0,110,233,0.1)", "boxShadow" to "1px 2px 6px 0 rgba(0, 110, 233, 0.1)", "borderTopLeftRadius" to "14rpx", "borderTopRightRadius" to "14rpx", "borderBottomRightRadius" to "14rpx", "borderBottomLeftRadius" to "14rpx", "overflow" to "hidden")), "icon" to _uM(".form-content .form-item .form-item-input " to _uM("height" to "80rpx", "display" to "flex", "alignItems" to "center", "justifyContent" to "center", "backgroundColor" to "#006de7", "paddingTop" to 0, "paddingRight" to "20rpx", "paddingBottom" to 0, "paddingLeft" to "20rpx")), "input" to _uM(".form-content .form-item .form-item-input " to _uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "paddingLeft" to "30rpx", "height" to "76rpx", "marginRight" to "10rpx")), "form-item-input-image" to _uM(".form-content .form-item .form-item-input " to _uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "display" to "flex", "flexDirection" to "row", "height" to "100%")), "image" to _uM(".form-content .form-item .form-item-input .form-item-input-image " to _uM("width" to "260rpx", "height" to "100%")), "history-btn" to _uM(".form-content .form-item .form-item-input " to _uM("color" to "#4acbff", "fontSize" to "24rpx", "marginRight" to "10rpx"), ".tools-container " to _uM("backgroundColor" to "#f0ad4e", "paddingTop" to "24rpx", "paddingRight" to "24rpx", "paddingBottom" to "24rpx", "paddingLeft" to "24rpx", "borderTopLeftRadius" to "14rpx", "borderTopRightRadius" to "14rpx", "borderBottomRightRadius" to "14rpx", "borderBottomLeftRadius" to "14rpx", "marginLeft" to "20rpx")), "form-item-text" to _uM(".form-content .form-item " to _uM("position" to "absolute", "top" to "88rpx", "left" to "94rpx", "color" to "#dd524d")), "tools-container" to _pS(_uM("display" to "flex", "flexDirection" to "row", "justifyContent" to "space-between", "alignItems" to "flex-start")), "label" to _uM(".tools-container " to _uM("textAlign" to "center", "color" to "#006de7", "marginTop" to "20rpx"), ".lang-container " to _uM("fontSize" to "24rpx")), "button-container" to _uM(".tools-container " to _uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%")), "lang-container" to _pS(_uM("paddingRight" to "50rpx", "display" to "flex", "flexDirection" to "row", "justifyContent" to "flex-end", "alignItems" to "center")), "switch" to _uM(".lang-container " to _uM("transform" to "scale(0.5)")), "info" to _uM(".lang-container " to _uM("marginRight" to "24rpx")))
            }
        // Attributes the page is not given as props pass through to its root.
        var inheritAttrs = true;
        var inject: Map<String, Map<String, Any?>> = _uM();
        var emits: Map<String, Any?> = _uM();
        // The page declares no props, so propsNeedCastKeys stays empty.
        var props = _nP(_uM())
        var propsNeedCastKeys: UTSArray<String> = _uA();
        // Child components are resolved by name in the render function, so this table is left
        // empty.
        var components: Map<String, CreateVueComponent> = _uM();
    }
}
