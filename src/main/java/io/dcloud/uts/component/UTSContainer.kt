/*
 * Adapts a native UTS component to the container component framework by forwarding the framework's
 * create, layout, style, recycle and destroy callbacks to overridable NV* and lifecycle hooks.
 * Each hook call is wrapped so that an exception is logged, reported as a page app error event,
 * printed and then swallowed; the only exception is NVLoad, whose failure is rethrown. Host setup
 * runs NVBeforeLoad, then NVLoad inside initComponentView, then NVLoaded, the base initialization
 * and finally $init. Attribute writes that the base does not handle go through setAttrProperty
 * onto the subclass's own fields. They then pass to $componentWatchDispatch, which calls the
 * watchers registered by name with $watch and records the value as the next old value.
 */
package io.dcloud.uts.component

import android.content.Context
import android.view.View
import android.view.ViewGroup
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.ui.component.BasicContainerComponent
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uniapp.ui.component.IComponentData
import io.dcloud.uniapp.ui.view.UniView
import io.dcloud.uts.Map
import io.dcloud.uts.console
import java.lang.reflect.Field

abstract class UTSContainer<T : ViewGroup>(proxy: PageProxy, componentData: IComponentData) :
    BasicContainerComponent<T>(proxy, componentData),
    IUTSComWrap<T>, IMeasureAble {

    /**
     * Host view from NVLoad or replaceHostView. It is null before the host is initialized, after
     * recycling, and when a replacement view is not a ViewGroup.
     */
    var `$el`: T? = null
    /**
     * Still empty while created() runs, because the init block assigns componentData.id only after
     * that call.
     */
    var refLocal = ""
    /**
     * Read again from the proxy in createComponentHostView and replaceHostView, so it follows the
     * current page activity.
     */
    var `$androidContext`: Context? = proxy.getPageActivity()

    fun utsForceUpdate() {
    }

    @Deprecated(
        "use NVMeasure(size:UTSSize,mode:UTSMeasureMode) instead",
        ReplaceWith("NVMeasure(size,mode)")
    )
    /**
     * The default returns the given size unchanged; a subclass overrides it to report its own
     * content size.
     */
    override fun NVMeasure(size: UTSSize): UTSSize {
        return size
    }

    /**
     * Same default as the older overload: the size passes through and the mode is ignored.
     */
    override fun NVMeasure(size: UTSSize, mode: UTSMeasureMode): UTSSize {
        return size
    }

    /**
     * Refreshes the activity and runs NVBeforeLoad before the base host creation; a failing hook
     * does not stop creation.
     */
    override fun createComponentHostView() {
        this.`$androidContext` = proxy.getPageActivity()
        try {
            NVBeforeLoad()
        } catch (e: Exception) {
            console.errorV1(e)
            proxy.dispatchAppErrorEvent(e)
            e.printStackTrace()
        }
        super.createComponentHostView()
    }

    /**
     * Runs NVBeforeUnload, then the base teardown, then NVUnloaded and unmounted. Because those
     * last two share one try, an exception in NVUnloaded skips unmounted.
     */
    override fun destroy() {
        try {
            NVBeforeUnload()
        } catch (e: Exception) {
            console.errorV1(e)
            proxy.dispatchAppErrorEvent(e)
            e.printStackTrace()
        }
        super.destroy()
        try {
            NVUnloaded()
            unmounted()
        } catch (e: Exception) {
            console.errorV1(e)
            proxy.dispatchAppErrorEvent(e)
            e.printStackTrace()
        }
    }

    /**
     * Unlike the other hooks, a failure in NVLoad is rethrown as IllegalStateException after
     * reporting, since there is no host view to return.
     */
    override fun initComponentView(context: Context): T {
        try {
            val host = NVLoad()
            this.wrapComponentHostView(host, this)
            return host
        } catch (e: Exception) {
            console.errorV1(e)
            proxy.dispatchAppErrorEvent(e)
            e.printStackTrace()
            throw IllegalStateException("initComponentView error")
        }
    }

    /**
     * $el is set before NVLoaded so the hook can use it, and $init runs only after the base
     * initialization has finished.
     */
    override fun onHostViewInitialized(host: T) {
        this.`$el` = host
        try {
            NVLoaded()
        } catch (e: Exception) {
            console.errorV1(e)
            proxy.dispatchAppErrorEvent(e)
            e.printStackTrace()
        }
        // 执行internal root Componnet 继承至 BasicContainerComponent
        super.onHostViewInitialized(host)
        try {
            `$init`()
        } catch (e: Exception) {
            console.errorV1(e)
            proxy.dispatchAppErrorEvent(e)
            e.printStackTrace()
        }
    }

    open fun `$init`() {
    }

    /**
     * Must build and return the host ViewGroup; it is called from initComponentView.
     */
    abstract fun NVLoad(): T

    open fun NVRecycler() {
    }

    open fun NVLoaded() {
    }

    open fun NVBeforeLoad() {

    }

    open fun NVLayouted() {

    }

    open fun NVBeforeUnload() {

    }

    open fun NVUnloaded() {

    }

    open fun NVUpdateStyles(styles: Map<String, Any>) {

    }

    open fun created() {

    }

    open fun unmounted() {

    }

    /**
     * Both $emit overloads forward to sendEvent, with or without a payload.
     */
    open fun `$emit`(event: String, userInput: Any) {
        this.sendEvent(event, userInput)
    }

    open fun `$emit`(event: String) {

        this.sendEvent(event)
    }

    override fun getChildLayoutParams(
        child: IComponent,
        childView: View,
        x: Int,
        y: Int,
        layoutWidth: Int,
        layoutHeight: Int
    ): ViewGroup.LayoutParams? {
        // Reuses the child's existing params when present and overwrites their size. For a child
        // at x=10, y=20 with margin params, leftMargin becomes 10 and topMargin 20.
        var lp: ViewGroup.LayoutParams? = childView.layoutParams
        if (lp == null) {
            lp = ViewGroup.LayoutParams(layoutWidth, layoutHeight)
        } else {
            lp.height = layoutHeight
            lp.width = layoutWidth
        }
        if (lp is ViewGroup.MarginLayoutParams) {
            // 当前布局采用的是绝对布局方式
            lp.leftMargin = x
            lp.topMargin = y
        } else if (lp is UniView.OffsetLayoutParams) {
            lp.offsetLeft = x
            lp.offsetTop = y
        }
        return lp
    }


    override fun onFinishLayout() {
        // NVLayouted runs only after the base layout pass has finished.
        super.onFinishLayout()
        try {
            NVLayouted()
        } catch (e: Exception) {
            console.errorV1(e)
            proxy.dispatchAppErrorEvent(e)
            e.printStackTrace()
        }
    }


    override fun onHostViewRecycler() {
        // Cleared before the base recycling so that $el does not keep the old view.
        `$el` = null
        super.onHostViewRecycler()
    }

    override fun replaceHostView(hostView: View?) {
        // A null view is ignored entirely, leaving $el and the context unchanged.
        if (hostView == null) {
            return
        }
        this.`$androidContext` = this.proxy.getPageActivity()
        this.`$el` = if (hostView is ViewGroup) {
            // The cast is unchecked, so a ViewGroup of a subtype other than T is not rejected
            // here.
            hostView as T
        } else {
            null
        }
        // $init and NVRecycler run on the new view before the base replaces the host view.
        this.`$init`()
        this.NVRecycler()
        super.replaceHostView(hostView)
    }

    /**
     * Watchers are keyed by property name and split by arity: two-parameter ones get (new, old),
     * one-parameter ones get new, and no-parameter ones get nothing.
     */
    private val watchList: MutableMap<String, MutableList<Function2<Any?, Any?, Unit>>> = mutableMapOf()

    private val watchOneParamList: MutableMap<String, MutableList<Function1<Any?, Unit>>> = mutableMapOf()

    private val watchNoParamList: MutableMap<String, MutableList<()->Unit>> = mutableMapOf()

    /**
     * 存放需要立即执行的watch回调
     */
    private val immediateWatchKeys: MutableSet<String> = mutableSetOf()

    /**
     * 保持所有的属性值，便于watch回调中调用
     */
    var componentPropertyMap: MutableMap<String, Any?> = mutableMapOf()


    /**
     * Appends the watcher to the list for its name, so registering the same lambda twice makes it
     * run twice per dispatch. With immediate set, the name is only recorded; no callback runs
     * here.
     */
    fun <T> `$watch`(name: String, watcher: (T, T) -> Unit, immediate: Boolean = false) {
        var list = watchList[name]
        if (list == null) {
            val _list: MutableList<Function2<Any?, Any?, Unit>> = mutableListOf()
            watchList.put(name, _list)
            list = _list
        }
        // 这里使用as是因为interface FunctionX<in P1, in P2, out R> : Function2<P1, P2, R>
        // 所以无法强转为自己<in P1, in P2, out R>
        list.add(watcher as Function2<Any?, Any?, Unit>)
        if (immediate) {
            this.immediateWatchKeys.add(name);
        }
    }

    fun <T> `$watch`(name: String, watcher: (T) -> Unit, immediate: Boolean = false) {
        var list = watchOneParamList[name]
        if (list == null) {
            val _list: MutableList<Function1<Any?, Unit>> = mutableListOf()
            watchOneParamList.put(name, _list)
            list = _list
        }
        list.add(watcher as Function1<Any?, Unit>)

        if (immediate) {
            this.immediateWatchKeys.add(name);
        }
    }

    fun <T> `$watch`(name: String, watcher: () -> Unit, immediate: Boolean = false) {
        var list = watchNoParamList[name]
        if (list == null) {
            val _list: MutableList<() -> Unit> = mutableListOf()
            watchNoParamList.put(name, _list)
            list = _list
        }
        list.add(watcher)

        if (immediate) {
            this.immediateWatchKeys.add(name);
        }
    }


    override fun updateComponentStyles(styles: Map<String, Any?>, replace: Boolean) {
        try {
            // Null-valued entries are dropped for NVUpdateStyles, while the base still receives
            // the original styles, even if the hook threw.
            val _styles: Map<String, Any> = Map()
            for ((key, value) in styles) {
                if (value != null) {
                    _styles.put(key, value)
                }
            }
            this.NVUpdateStyles(_styles)
        } catch (e: Exception) {
            console.errorV1(e)
            proxy.dispatchAppErrorEvent(e)
            e.printStackTrace()
        }
        super.updateComponentStyles(styles, replace)
    }

    /**
     * Calls two-parameter, then one-parameter, then no-parameter watchers, and stores the value
     * afterwards. Example: a first dispatch of 10 gives (10, 10) because no old value exists, and
     * a later 20 gives (20, 10); a stored null also falls back to the new value.
     */
    fun `$componentWatchDispatch`(name: String, value: Any?) {
        //兼容老代码watch(oldVal, val) 当前确保oldvalue 为当前属性值
        var oldValue = componentPropertyMap[name]
        if (oldValue == null) {
            oldValue = value;
        }
        if (watchList.containsKey(name)) {
            watchList[name]?.forEach {
                it(value, oldValue)
            }
        }
        if (watchOneParamList.containsKey(name)) {
            watchOneParamList[name]?.forEach {
                it(value)
            }
        }
        if (watchNoParamList.containsKey(name)) {
            watchNoParamList[name]?.forEach {
                it()
            }
        }
        componentPropertyMap.put(name, value)
    }

    /**
     * Filled on first use from this.javaClass.declaredFields, so only fields declared by the
     * concrete class are matched, not inherited ones.
     */
    var allProperty: Array<out Field> = arrayOf()

    /**
     * Returns false when no field matches the key or the field's type is not handled. After any
     * exception it returns true, so the attribute still counts as handled.
     */
    override fun setAttrProperty(key: String?, value: Any?): Boolean {
        try {
            if (super.setAttrProperty(key, value)) {
                return true;
            }
            if (allProperty.size == 0) {
                val fields = this.javaClass.declaredFields
                allProperty = fields;
            }
            var matchField: Field? = null;
            for (f in allProperty) {
                if (key == f.name) {
                    matchField = f
                }
            }
            if (matchField == null) {
                return false;
            }
            if ("boolean".equals(matchField.type.name, ignoreCase = true)) {
                // The result is true only for the text true in any letter case; null or any other
                // text gives false.
                val newValue = "$value".toBoolean()
                matchField.isAccessible = true;
                matchField.set(this, newValue)
                this.`$componentWatchDispatch`(key!!, newValue)
                return true;
            }
            if ("java.lang.Number".equals(matchField.type.name, ignoreCase = true)) {
                var newValue: Number;
                // Text with a dot becomes a Double and other text an Int: "1.5" gives 1.5 and "3"
                // gives 3. Non-numeric text throws and lands in the catch.
                if ("$value".contains(".")) {
                    newValue = "$value".toDouble();
                } else {
                    newValue = "$value".toInt();
                }
                matchField.isAccessible = true;
                matchField.set(this, newValue)
                this.`$componentWatchDispatch`(key!!, newValue)
                return true;
            }
            // String, UTSArray, UTSJSONObject and Map fields receive the value as given, without
            // conversion.
            if ("java.lang.String".equals(matchField.type.name, ignoreCase = true)) {
                matchField.isAccessible = true;
                matchField.set(this, value)
                this.`$componentWatchDispatch`(key!!, value)
                return true;
            }
            if ("io.dcloud.uts.UTSArray".equals(matchField.type.name, ignoreCase = true)) {
                matchField.isAccessible = true;
                matchField.set(this, value)
                this.`$componentWatchDispatch`(key!!, value)
                return true;
            }

            if ("io.dcloud.uts.UTSJSONObject".equals(matchField.type.name, ignoreCase = true)) {
                matchField.isAccessible = true;
                matchField.set(this, value)
                this.`$componentWatchDispatch`(key!!, value)
                return true;
            }
            if ("io.dcloud.uts.Map".equals(matchField.type.name, ignoreCase = true)) {
                matchField.isAccessible = true;
                matchField.set(this, value)
                this.`$componentWatchDispatch`(key!!, value)
                return true;
            }
            return false;
        } catch (e: Exception) {
            console.errorV1(e)
            proxy.dispatchAppErrorEvent(e)
            e.printStackTrace()
            return true;
        }
    }

    // runs after all properties above are initialized
    init {
        try {
            // created() runs while this base constructor runs, so properties declared in
            // subclasses are not yet initialized when it is called.
            created()
        } catch (e: Exception) {
            console.errorV1(e)
            proxy.dispatchAppErrorEvent(e)
            e.printStackTrace()
        }
        refLocal = componentData.id
    }

}
