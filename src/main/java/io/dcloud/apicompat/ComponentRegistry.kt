/*
 * Keeps two thread-safe maps keyed by tag name, one to ComponentWrapper and one to
 * ElementNodeWrapper, and answers lookups from them with a fallback to the "view" entries. The
 * shared instance fills both maps with the built-in tags the first time it is read, while a
 * ComponentRegistry made with its public constructor starts empty. Registration replaces any
 * earlier entry for the same tag, so a later call overrides a built-in. Lookups match the tag
 * exactly, with no case folding, and every built-in key is lowercase.
 */
package io.dcloud.apicompat

import io.dcloud.uniapp.runtime.UniButtonElementImpl
import io.dcloud.uniapp.runtime.UniFlowItemElementImpl
import io.dcloud.uniapp.runtime.UniImageElementImpl
import io.dcloud.uniapp.runtime.UniInputElementImpl
import io.dcloud.uniapp.runtime.UniListItemElementImpl
import io.dcloud.uniapp.runtime.UniListViewElementImpl
import io.dcloud.uniapp.runtime.UniNativeRichTextElementImpl
import io.dcloud.uniapp.runtime.UniNativeViewElementImpl
import io.dcloud.uniapp.runtime.UniNestedScrollBodyElementImpl
import io.dcloud.uniapp.runtime.UniNestedScrollHeaderElementImpl
import io.dcloud.uniapp.runtime.UniScrollViewElementImpl
import io.dcloud.uniapp.runtime.UniShareElementImpl
import io.dcloud.uniapp.runtime.UniStickyHeaderElementImpl
import io.dcloud.uniapp.runtime.UniStickySectionElementImpl
import io.dcloud.uniapp.runtime.UniSwiperElementImpl
import io.dcloud.uniapp.runtime.UniSwiperItemElementImpl
import io.dcloud.uniapp.runtime.UniTabsElementImpl
import io.dcloud.uniapp.runtime.UniTextElementImpl
import io.dcloud.uniapp.runtime.UniTextareaElementImpl
import io.dcloud.uniapp.runtime.UniViewElementImpl
import io.dcloud.uniapp.runtime.UniWaterFlowElementImpl
import io.dcloud.uniapp.ui.component.BodyComponent
import io.dcloud.uniapp.ui.component.ButtonComponent
import io.dcloud.uniapp.ui.component.ImageComponent
import io.dcloud.uniapp.ui.component.InputComponent
import io.dcloud.uniapp.ui.component.ScrollViewComponent
import io.dcloud.uniapp.ui.component.ShareElementComponent
import io.dcloud.uniapp.ui.component.StickyHeaderComponent
import io.dcloud.uniapp.ui.component.TabComponent
import io.dcloud.uniapp.ui.component.TextComponent
import io.dcloud.uniapp.ui.component.TextareaComponent
import io.dcloud.uniapp.ui.component.UniNativeViewComponent
import io.dcloud.uniapp.ui.component.ViewComponent
import io.dcloud.uniapp.ui.component.list.ListViewComponent
import io.dcloud.uniapp.ui.component.swiper.SwiperComponent2
import io.dcloud.uniapp.ui.component.swiper.SwiperItemComponent
import io.dcloud.uniapp.ui.component.waterflow.FlowItemComponent
import io.dcloud.uniapp.ui.component.waterflow.WaterFlowComponent
import java.util.concurrent.ConcurrentHashMap

/**
 * Tag name -> component class (and element class). Built-in tags are registered at first use; the
 * app registers its own through UniSDKEngine.registerUniComponent. A tag with an element but no
 * component of its own is drawn by the view component; a tag with no element is a view element.
 */
class ComponentRegistry {
    companion object {
        /**
         * Kotlin's default lazy mode is synchronized, so registerBuiltIns runs once and finishes
         * before any thread can read instance.
         */
        val instance: ComponentRegistry by lazy { ComponentRegistry().apply { registerBuiltIns() } }

        /**
         * Fallback key for both getComponent and getNode; registerBuiltIns registers it in both
         * maps, so lookups on instance return non-null unless that entry is replaced.
         */
        const val DEFAULT_TYPE = "view"
    }

    /**
     * The two maps are separate so that a tag can have only one side: "body" has just a component,
     * and "list-item" has just a node.
     */
    private val components = ConcurrentHashMap<String, ComponentWrapper>()
    private val nodes = ConcurrentHashMap<String, ElementNodeWrapper>()

    /**
     * An empty tag is refused with false; otherwise any existing wrapper for the tag is
     * overwritten without a check.
     */
    fun register(type: String, component: ComponentWrapper): Boolean {
        if (type.isEmpty()) {
            return false
        }
        components[type] = component
        return true
    }

    /**
     * The node is stored only after the component is accepted, so an empty tag leaves both maps
     * unchanged and returns false.
     */
    fun register(type: String, component: ComponentWrapper, node: ElementNodeWrapper): Boolean {
        if (!register(type, component)) {
            return false
        }
        nodes[type] = node
        return true
    }

    /**
     * Unlike register, this has no empty-tag check and returns nothing, so an empty key is stored
     * as given.
     */
    fun registerNode(type: String, node: ElementNodeWrapper) {
        nodes[type] = node
    }

    /**
     * Example: "sticky-section" has no component entry, so it gets the ViewComponent wrapper; the
     * result is null only when "view" is missing too, as in a registry not built through instance.
     */
    fun getComponent(type: String): ComponentWrapper? = components[type] ?: components[DEFAULT_TYPE]

    /**
     * Example: "body" has no node entry, so the lookup yields the UniViewElementImpl wrapper.
     */
    fun getNode(type: String): ElementNodeWrapper? = nodes[type] ?: nodes[DEFAULT_TYPE]

    /**
     * Called only from the lazy initializer of instance, so each built-in tag is written once,
     * before any app registration can replace it.
     */
    private fun registerBuiltIns() {
        register("body", ComponentWrapper(BodyComponent::class.java))
        register("view", ComponentWrapper(ViewComponent::class.java), ElementNodeWrapper(UniViewElementImpl::class.java))
        register("text", ComponentWrapper(TextComponent::class.java), ElementNodeWrapper(UniTextElementImpl::class.java))
        register("button", ComponentWrapper(ButtonComponent::class.java), ElementNodeWrapper(UniButtonElementImpl::class.java))
        register("image", ComponentWrapper(ImageComponent::class.java), ElementNodeWrapper(UniImageElementImpl::class.java))
        register("scroll-view", ComponentWrapper(ScrollViewComponent::class.java), ElementNodeWrapper(UniScrollViewElementImpl::class.java))
        register("input", ComponentWrapper(InputComponent::class.java), ElementNodeWrapper(UniInputElementImpl::class.java))
        register("textarea", ComponentWrapper(TextareaComponent::class.java), ElementNodeWrapper(UniTextareaElementImpl::class.java))
        register("tabs", ComponentWrapper(TabComponent::class.java), ElementNodeWrapper(UniTabsElementImpl::class.java))
        register("share-element", ComponentWrapper(ShareElementComponent::class.java), ElementNodeWrapper(UniShareElementImpl::class.java))
        register("native-view", ComponentWrapper(UniNativeViewComponent::class.java), ElementNodeWrapper(UniNativeViewElementImpl::class.java))
        register("web-view", ComponentWrapper(uts.sdk.modules.DCloudUniWebView.UniWebViewComponent::class.java), ElementNodeWrapper(uts.sdk.modules.DCloudUniWebView.UniWebViewElementImpl::class.java))
        // list-view and waterflow pass their own data class, so ComponentWrapper builds
        // ScrollerComponentData or WaterFlowComponentData for them instead of the data class their
        // constructor declares.
        register("list-view", ComponentWrapper(ListViewComponent::class.java, ScrollerComponentData::class.java), ElementNodeWrapper(UniListViewElementImpl::class.java))
        register("sticky-header", ComponentWrapper(StickyHeaderComponent::class.java), ElementNodeWrapper(UniStickyHeaderElementImpl::class.java))
        // Node-only tags: their elements get their own classes, but a component lookup for them
        // falls back to "view".
        registerNode("sticky-section", ElementNodeWrapper(UniStickySectionElementImpl::class.java))
        register("swiper", ComponentWrapper(SwiperComponent2::class.java), ElementNodeWrapper(UniSwiperElementImpl::class.java))
        register("swiper-item", ComponentWrapper(SwiperItemComponent::class.java), ElementNodeWrapper(UniSwiperItemElementImpl::class.java))
        registerNode("list-item", ElementNodeWrapper(UniListItemElementImpl::class.java))
        register("waterflow", ComponentWrapper(WaterFlowComponent::class.java, WaterFlowComponentData::class.java), ElementNodeWrapper(UniWaterFlowElementImpl::class.java))
        register("flow-item", ComponentWrapper(FlowItemComponent::class.java), ElementNodeWrapper(UniFlowItemElementImpl::class.java))
        registerNode("nested-scroll-header", ElementNodeWrapper(UniNestedScrollHeaderElementImpl::class.java))
        registerNode("nested-scroll-body", ElementNodeWrapper(UniNestedScrollBodyElementImpl::class.java))
        register("rich-text-native", ComponentWrapper(io.dcloud.uniapp.ui.component.RichTextComponent::class.java), ElementNodeWrapper(UniNativeRichTextElementImpl::class.java))
    }
}
