/*
 * The contract for a tab bar element. It covers showing and hiding the bar, badges, red dots, and
 * item and style updates passed as option maps. It also covers switching selection by page id and
 * index, appending items or a custom tab bar, and exposing the selected item id, visibility and
 * bar height.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.Map

interface UniTabsElement : UniElement {
	fun showTabBar(op: Map<String, Any>)

	fun removeTabBarBadge(op: Map<String, Any>)

	fun showTabBarRedDot(op: Map<String, Any>)

	fun setTabBarItem(op: Map<String, Any>)

	fun initTabBar(style: Map<String, Any?>)

	fun setTabBarBadge(op: Map<String, Any>)

	fun setTabBarStyle(op: Map<String, Any>)

	fun hideTabBarRedDot(op: Map<String, Any>)

	fun switchSelect(pageId: String, index: Number);
	fun appendItem(pageId: String);

	fun appendItem(itemElement: UniElement)

	fun hideTabBar(op: Map<String, Any>)

	fun appendCustomTabBar(tabBar:UniElement,direction:String)

	var currentItemId:String?

	var isTabBarVisible:Boolean;

	val tabBarHeight:Number
}
