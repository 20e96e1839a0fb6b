/*
 * Tab container element that relays tab-bar operations to its TabComponent and attaches child
 * pages as tabs. Each operation goes through domManager.executeOnComponent, is skipped when the
 * component is destroyed, and ends with markUpdated. Page ids given to appendItem wait in a
 * first-in-first-out queue until each native page has a containerView, which is then attached to
 * the component. switchSelect copies the chosen page's orientation, status bar and navigation
 * styling onto the host activity. Ordinary children are refused, while appendCustomTabBar inserts
 * a marked custom bar through the superclass.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uniapp.appframe.IUniNativePage
import io.dcloud.uniapp.appframe.ui.PageFrameView
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.ui.component.TabComponent
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uts.Map
import io.dcloud.uts.utsMapOf

import kotlin.collections.ArrayDeque

open class UniTabsElementImpl(
	data: INodeData,
	pageNode: PageNode
) : UniElementImpl(data , pageNode),UniTabsElement {

	override var currentItemId: String? = null
	override val defaultStyle: Map<String, Any?>
		get() = utsMapOf(
			"position" to "relative"
		)
	override val tabBarHeight: Number
		get() {
			// The "height" style goes through value2px with defaultTabBarHeight as the second
			// argument, then px2dip, so the result is in dip.
			return UniUtil.run { px2dip(value2px(style.get("height"),defaultTabBarHeight)) }
		}


	/**
	 * Read only inside the tabBarHeight getter, which runs after construction, so declaring it
	 * below that getter is fine.
	 */
	private val defaultTabBarHeight = 50.0f

	override var isTabBarVisible: Boolean = true
		set(value) {
			if (field != value) {
				field = value
				// 只有当状态真正改变时才更新
				pageNode.page.calculateWindowInfo(getAndroidActivity())
			}
		}

	override fun appendItem(itemNode: UniElement) {
	}

	override fun hideTabBar(op: Map<String, Any>) {
		isTabBarVisible = false
		// The callback receives the element's component. The isDestroyed check skips a torn-down
		// view, and the cast requires a TabComponent.
		pageNode.domManager.executeOnComponent(pageNode.pageId,this,{
			if (!it.isDestroyed){
				(it as TabComponent).hideTabBar(op)
			}
		})
		markUpdated()
	}

	override fun hideTabBarRedDot(op: Map<String, Any>) {
		pageNode.domManager.executeOnComponent(pageNode.pageId,this,{
			if (!it.isDestroyed){
				(it as TabComponent).hideTabBarRedDot(op)
			}
		})
		markUpdated()
	}

	override fun initTabBar(style: Map<String, Any?>) {
		pageNode.domManager.executeOnComponent(pageNode.pageId,this,{
			if (!it.isDestroyed){
				(it as TabComponent).initTabBar(style)
			}
		})
		markUpdated()
	}

	override fun insertBefore(newChild: UniElement): UniElementImpl? {
		// Refuses ordinary children by returning null. Only appendCustomTabBar reaches
		// super.insertBefore.
		return null
	}

	fun removeItem(pageId: String) {
		// An unknown id or a non-native page does nothing. Closing does not detach the page's
		// view; removeItemPage does that.
		var itemPage = pageNode.page.app.pageManager.findPageById(pageId)
		if (itemPage != null && itemPage is IUniNativePage) {
			itemPage.close(utsMapOf())
		}
	}

	fun removeItemPage(itemPage: IUniNativePage){
		val containerView = itemPage.containerView
		if (containerView != null) {
			itemPage?.isChild = false
			// Only PageFrameView containers are removed from the TabComponent. Other containers
			// just lose the child flag.
			if (containerView is PageFrameView) {
				containerView.isChildOfFrameView = false
				(component as TabComponent).removeItem(itemPage!!.getPageId(),containerView)
			}
		}
	}


	override fun removeTabBarBadge(op: Map<String, Any>) {
		pageNode.domManager.executeOnComponent(pageNode.pageId, this) {
			if (!it.isDestroyed) {
				(it as TabComponent).removeTabBarBadge(op)
			}
		}
		markUpdated()
	}

	override fun setTabBarBadge(op: Map<String, Any>) {
		pageNode.domManager.executeOnComponent(pageNode.pageId,this,{
			if (!it.isDestroyed){
				(it as TabComponent).setTabBarBadge(op)
			}
		})
		markUpdated()
	}

	override fun setTabBarItem(op: Map<String, Any>) {
		pageNode.domManager.executeOnComponent(pageNode.pageId,this,{
			if (!it.isDestroyed){
				(it as TabComponent).setTabBarItem(op)
			}
		})
		markUpdated()
	}

	override fun setTabBarStyle(op: Map<String, Any>) {
		pageNode.domManager.executeOnComponent(pageNode.pageId,this,{
			if (!it.isDestroyed){
				(it as TabComponent).setTabBarStyle(op)
			}
		})
		markUpdated()
	}

	override fun showTabBar(op: Map<String, Any>) {
		isTabBarVisible = true
		pageNode.domManager.executeOnComponent(pageNode.pageId,this,{
			if (!it.isDestroyed){
				(it as TabComponent).showTabBar(op)
			}
		})
		markUpdated()
	}

	override fun showTabBarRedDot(op: Map<String, Any>) {
		pageNode.domManager.executeOnComponent(pageNode.pageId,this,{
			if (!it.isDestroyed){
				(it as TabComponent).showTabBarRedDot(op)
			}
		})
		markUpdated()
	}

	override fun switchSelect(pageId: String, index: Number) {
		// Recorded at once, before the component callback runs.
		currentItemId = pageId
		pageNode.domManager.executeOnComponent(pageNode.pageId,this,{
			var itemPage = pageNode.page.app.pageManager.findPageById(pageId)
			// For a destroyed or non-native page, activity styling is skipped but the tab
			// component still switches.
			if (itemPage is IUniNativePage && !itemPage.isDestroy){
				val activity = pageNode.page.pageActivity
				activity?.setPageActivityOrientation(itemPage.pageOrientation)
				activity?.hideStatusBar(itemPage.hideStatusBar)
				activity?.hideBottomNavigationIndicator(itemPage.hideBottomNavigationIndicator)
				pageNode.page.updateNavigationForActivity(
					itemPage.pageActivity,
					itemPage.androidThreeButtonNavigationTranslucent
				)
				// 应用按钮颜色
				pageNode.page.applyAndroidButtonColor(
					itemPage.pageActivity?.window,
					itemPage.androidThreeButtonNavigationBackgroundColor
				)

				// 应用三按钮导航样式
				pageNode.page.applyAndroidNavigationStyle(
					itemPage.pageActivity?.window,
					itemPage.androidThreeButtonNavigationStyle
				)
				// Runs last so that window info reflects the styles just applied, measured on the
				// item page's activity.
				pageNode.page.calculateWindowInfo(itemPage.pageActivity)
			}
			// index is a Number and is truncated by toInt, so 1.0 selects tab 1.
			if (!it.isDestroyed){
				(it as TabComponent).switchSelect(pageId,index.toInt())
			}
		})
		markUpdated()
	}

	/**
	 * Holds page ids waiting to be attached, oldest first. Only appendItem adds to it and only
	 * exeDequeQueue removes from it.
	 */
	private val appendDeque: ArrayDeque<String> = ArrayDeque<String>()
	override fun appendItem(pageId: String) {
		pageNode.domManager.executeOnComponent(pageNode.pageId,this,{
			appendDeque.add(pageId)
			// A page not yet ready stays at the head and blocks later ids until another appendItem
			// drains again.
			exeDequeQueue()
		})
		markUpdated()
	}

	/**
	 * Appends pages in arrival order. A head whose page is gone leaves the queue; otherwise it leaves
	 * only when it is an IUniNativePage with a containerView, and until then stays first and is
	 * retried on the next appendItem, ahead of newer ids.
	 */
	private fun exeDequeQueue() {
			if (appendDeque.isNotEmpty()){
				val pageUrl = appendDeque.first()
				var itemPage = pageNode.page.app.pageManager.findPageById(pageUrl)
				if (itemPage == null) {
					// A page closed before its turn (e.g. by a relaunch) is never attached.
					appendDeque.removeFirst()
					// Drains by recursion, one call per id consumed.
					exeDequeQueue()
					return
				}
				if (itemPage is IUniNativePage){
					itemPage?.isChild = true
					itemPage?.pageActivity = pageNode.page.pageActivity
					val containerView = itemPage?.containerView
					if (containerView != null){
						// A containerView that is not a PageFrameView is still dequeued, but it is
						// never attached.
						if (containerView is PageFrameView){
							pageNode.page.attachToParent(itemPage)
							containerView.isChildOfFrameView = true
							// 触发父容器回调
							(component as TabComponent).appendItem(pageUrl,containerView)
							containerView.onShowFinish()
						}
						appendDeque.removeFirst()
						//队列消耗
						exeDequeQueue()
					}
				}
			}
	}

	override fun appendCustomTabBar(tabBar: UniElement, direction: String) {
		// Style markers flag the bar as a custom tab bar on the given side and set hostToParent to
		// false before it is inserted.
		tabBar.getStyle().setProperty("hostToParent",false)
		tabBar.getStyle().setProperty("tab_bar_custom",true)
		tabBar.getStyle().setProperty("tab_bar_direction",direction)
		super.insertBefore(tabBar)
	}

	@Throws(CloneNotSupportedException::class)
	override fun clone(): Any {
		// Delegates to the superclass.
		return super.clone()
	}
	override fun checkChildrenTag(name: String): Boolean {
		// Refuses every child tag.
		return false
	}

}
