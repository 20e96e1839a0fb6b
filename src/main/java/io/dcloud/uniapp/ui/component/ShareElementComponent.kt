/*
 * Shared-element container that copies the duration, shareKey and easingFunction attributes onto
 * its ShareElementView. It falls back to 300, an empty key and ease-out respectively. Each of
 * these keys is also passed on to the base container's setAttrProperty. Nothing is stored while
 * there is no host view.
 */
package io.dcloud.uniapp.ui.component

import android.content.Context
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.ui.view.ShareElementView
import io.dcloud.uniapp.util.UniUtil

class ShareElementComponent(proxy: PageProxy, componentData: IComponentData) :
	BasicContainerComponent<ShareElementView>(proxy, componentData) {

	public override fun setAttrProperty(key: String?, value: Any?): Boolean {
		when (key) {
			"duration" -> {
				val duration = UniUtil.getInt(value, 300)
				if(hostView != null) hostView?.duration = duration;
			}
			"shareKey" -> {
				val shareKey = UniUtil.getString(value, "") ?: ""
				if(hostView != null) hostView?.shareKey = shareKey;
			}
			"easingFunction" -> {
				val easingFunction = UniUtil.getString(value, "ease-out")!!
				if(hostView != null) hostView?.easingFunction = easingFunction;
			}
		}
		return super.setAttrProperty(key, value)
	}

	override fun initComponentView(context: Context): ShareElementView {
		return ShareElementView(context, proxy)
	}

}
