/*
 * Loading spinner component backed by a CircleProgressBar. The animating, color and arrow style
 * keys drive the bar, and other keys go to the base class. destroy releases the bar after the base
 * cleanup.
 */
package io.dcloud.uniapp.ui.component

import android.content.Context
import android.graphics.Color
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.ui.view.refresh.circlebar.CircleProgressBar
import io.dcloud.uniapp.util.ResourceUtils
import io.dcloud.uniapp.util.UniUtil

class LoadingIndicator(proxy: PageProxy, componentData: IComponentData) :
	BasicComponent<CircleProgressBar>(proxy, componentData) {
	override fun initComponentView(context: Context): CircleProgressBar {
		return CircleProgressBar(context)
	}

	override fun destroy() {
		super.destroy()
		hostView?.release()
	}

	override fun setStyleProperty(key: String?, value: Any?): Boolean {
		when (key) {
			"animating" -> {
				if (UniUtil.getBoolean(value, false)) {
					// Any value that does not read as true, including null, stops the animation.
					hostView?.start()
				} else {
					hostView?.stop()
				}
				return true
			}
			"color" -> {
				if (value != null) {
					val color: Int =
						ResourceUtils.getColor(value.toString(), Color.RED)
					hostView?.setColorSchemeColors(color)
				}
				return true
			}
			"arrow" -> {
				// The arrow is shown by default when the value is missing or not boolean.
				hostView?.setShowArrow(UniUtil.getBoolean(value, true))
				return true
			}
		}
		return super.setStyleProperty(key, value)
	}
}
