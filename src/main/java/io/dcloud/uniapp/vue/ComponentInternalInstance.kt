/*
 * Holds the runtime state of one component instance: its vnode, parent and root links, options,
 * props, attrs, slots, setup state, lifecycle flags, effect and render hooks. Several
 * props-related values are read through to options rather than stored, so options must be assigned
 * before they are read. The functions with JVM names wrap plain property access. emit and
 * $waitNativeRender pass this instance along to the shared emit and error handling.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uniapp.runtime.UniDocument
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.vue.shared.EMPTY_OBJ
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray

open class ComponentInternalInstance : GenericComponentInstance {
	override var uid: Double = 0.0;
	override var vnode: VNode? = null;
	override lateinit var type: CreateVueComponent;
	override var parent: GenericComponentInstance? = null
	override var root: GenericComponentInstance? = null
	override lateinit var appContext: VueAppContext;

	override var scope: EffectScope = EffectScope(true);

	override var proxy: VueComponent? = null;
	var exposed: Map<String, Any?> = EMPTY_OBJ;

	var data: Map<String, Any?> = EMPTY_OBJ;
	/**
	 * This reads through to options on every access, so it throws if options, a lateinit property,
	 * has not been assigned yet.
	 */
	val propsOptions: Map<String, Map<String, Any?>>
		get() = this.options.props;

	val propsNeedCastKeys: UTSArray<String>
		get() = this.options.propsNeedCastKeys;

	val emitsOptions: Map<String, Any?>
		get() = this.options.emits;

	val inheritAttrs: Boolean
		get() = this.options.inheritAttrs;

	val components: Map<String, CreateVueComponent>
		get() = this.options.components;

	override lateinit var options: VueComponentOptions;
	override lateinit var styles: Map<String, Map<String, Map<String, Any?>>>;

	override var props: Map<String, Any?> = EMPTY_OBJ;
	var attrs: Map<String, Any?> = EMPTY_OBJ;
	var slots: Map<String, Any?> = Map<String, Any?>();
	var refs: Map<String, Any?> = EMPTY_OBJ;
	var emitted: Map<String, Boolean?> = Map<String, Boolean?>();
	// props resolution cache
	var propsDefaults: Map<String, Any?> = EMPTY_OBJ;
	/**
	 * setup related
	 */
	var setupState: Map<String, Any?> = EMPTY_OBJ;

	override var provides: Map<String, Any?> = Map();

	override var componentStylesCache: Map<CreateVueComponent, Map<String, Map<String, Map<String, Any?>>>> = Map();

	override var lifecycles: Map<String, UTSArray<Any?>> = Map();

	var computedStyleInterceptors: UTSArray<ComputedStyleInterceptor> = UTSArray();

	/**
	 * JvmName keeps this function's JVM signature apart from the setter that Kotlin generates for
	 * the exposed property.
	 */
	@JvmName("setExposedMap")
	fun setExposed(exposed: Map<String, Any?>) { this.exposed = exposed }

	@JvmName("assignAppContext")
	fun setAppContext(ctx: VueAppContext) { this.appContext = ctx }

	@JvmName("readAppContext")
	fun getAppContext(): VueAppContext = this.appContext

	/**
	 * Forwards to the package-level emit with this instance as the emitter and spreads the
	 * arguments unchanged.
	 */
	fun emit(event: String, vararg do_not_transform_spread: Any?) {
		io.dcloud.uniapp.vue.emit(this, event, *do_not_transform_spread)
	}

	fun `$waitNativeRender`(fn: () -> Unit) {
		val instance = this
		// fn runs later through the document's native-render wait, and any Throwable it raises is
		// routed to handleError with this instance instead of escaping the callback.
		this.document.waitNativeRender(fun() {
			try {
				fn()
			} catch (e: Throwable) {
				handleError(e, instance, ERROR_CODES_WAIT_NATIVE_RENDER)
			}
		})
	}

	/**
	 * lifecycle
	 */
	override var isMounted: Boolean = false;
	override var isUnmounted: Boolean = false;
	override var isDeactivated: Boolean = false;
	/**
	 * These are lateinit, so reading update or effect before it is assigned throws.
	 */
	lateinit var update: SchedulerJob;
	override lateinit var inject: InjectDelegate;
	override var hookCache: Map<Any?, Any?> = Map<Any?, Any?>();
	lateinit var effect: ReactiveEffect<Any?>;
	var next: VNode? = null;
	override var subTree: VNode? = null;
	override var vapor: Boolean? = false;
	var page: UniPage? = null;
	var hostInstance: ComponentInternalInstance? = null;
	var renderCache: UTSArray<Any?> = UTSArray<Any?>();
	var render: (() -> Any?)? = null;
	override var renderer: String? = null;
	override lateinit var document: UniDocument;
	var `$activate`: ((VNode, UniElement?, UniElement?) -> Unit)? = null;
	var `$deactivate`: ((VNode) -> Unit)? = null;
}
