/*
 * Image component backed by a UniImageView. Its measure function sizes heightFix and widthFix
 * images from the loaded bitmap size, or from a size cached for the same resolved URL. runSrc
 * resolves src against the page bundle URL and loads it at content size. On success it records and
 * caches the image size, adjusts the view, and dispatches load. On failure it dispatches error.
 * Border changes and layout updates rebuild the rounding parameters, and a changed host view
 * resets the remembered src so the next src attribute reloads.
 */
package io.dcloud.uniapp.ui.component

import android.content.Context
import android.graphics.RectF
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.facebook.drawee.generic.RoundingParams
import io.dcloud.apicompat.ImageLoaderAdapter
import io.dcloud.apicompat.UniURIAdapter
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.dom.flexbox.FlexMeasureMode
import io.dcloud.uniapp.dom.flexbox.FlexOutput
import io.dcloud.uniapp.runtime.UniImageErrorEvent
import io.dcloud.uniapp.runtime.UniImageErrorEventDetail
import io.dcloud.uniapp.runtime.UniImageLoadEvent
import io.dcloud.uniapp.runtime.UniImageLoadEventDetail
import io.dcloud.uniapp.ui.view.image.UniImageView
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uniapp.util.ViewUtils
import kotlin.math.max

class ImageComponent(proxy: PageProxy, componentData: IComponentData) :
	BasicComponent<UniImageView>(proxy, componentData) {
	/**
	 * Last src handed to runSrc. It is compared in setAttrProperty to skip reloading an image that
	 * is already shown.
	 */
	private var src: String? = null

	/**
	 * Both dimensions stay 0 until a load succeeds. The measure function treats 0 by 0 as unknown
	 * and falls back to the cached size.
	 */
	var bitmapWidth: Int = 0
		private set
	var bitmapHeight: Int = 0
		private set

	init {
		setMeasureFunction(object : ComponentMeasureFunction {
			override fun measure(
				ctx: IComponent,
				width: Float,
				widthMode: FlexMeasureMode,
				height: Float,
				heightMode: FlexMeasureMode
			): Long {
				val mode = UniUtil.getString(componentData.attrsMap.get("mode"), "scaleToFill")!!
				val src = UniUtil.getString(componentData.attrsMap.get("src"))
				var componentWidth: Float = width
				var componentHeight: Float = height

				// NaN height means the height is not yet fixed. In that case the image is measured
				// with the width and height it was given.
				if ("heightFix" == mode && !height.isNaN()) {
					//高度固定，宽度自适应
					var size =
						Pair<Int, Int>(bitmapWidth, bitmapHeight)
					if (size.second == 0 && size.first == 0 && src != null) {
						val uri =
							proxy.uniURIAdapter.resolve(
								proxy.bundleURL,
								UniURIAdapter.Default.defaultValue(),
								Uri.parse(src)
							)
						val cachedSize = proxy.imageLoaderAdapter.getCachedSize(uri.toString())
						if (cachedSize != null) {
							size = (cachedSize.width to cachedSize.height)
						}
					}
					// The width keeps the aspect ratio. For example, a 400 by 200 bitmap with
					// height 100 gives width 400 × (100 / 200) = 200. If no size is known, the
					// width stays as passed in.
					if (size.second > 0 && size.first > 0) {
						componentWidth = size.first * (height / size.second)
					}
				} else if ("widthFix" == mode && !width.isNaN()) {
					//宽度固定，高度自适应
					var size =
						Pair<Int, Int>(bitmapWidth, bitmapHeight)
					if (size.second == 0 && size.first == 0 && src != null) {
						val uri =
							proxy.uniURIAdapter.resolve(
								proxy.bundleURL,
								UniURIAdapter.Default.defaultValue(),
								Uri.parse(src)
							)
						val cachedSize = proxy.imageLoaderAdapter.getCachedSize(uri.toString())
						if (cachedSize != null) {
							size = (cachedSize.width to cachedSize.height)
						}
					}
					if (size.second > 0 && size.first > 0) {
						// For example, a 400 by 200 bitmap with width 300 gives height 200 × (300
						// / 400) = 150.
						componentHeight = size.second * (width / size.first)
					}
				}

				return FlexOutput.make(componentWidth, componentHeight)
			}
		})
	}

	private fun runSrc(src: String) {
		if(hostView!=null){
			// An empty src detaches the controller to clear the image. this.src keeps its old
			// value.
			if (TextUtils.isEmpty(src)) {
				hostView!!.controller = null
				return
			}
			val uri =
				proxy.uniURIAdapter.resolve(
					proxy.bundleURL,
						UniURIAdapter.Default.defaultValue(),
						Uri.parse(src)
				)
			this.src = src
			proxy.imageLoaderAdapter.loadImage(
				uri.toString(), hostView!!,
				this.contentWidth, this.contentHeight,
				object : ImageLoaderAdapter.ImageLoadCallback {
					override fun onImageLoaded(
						url: String?,
						view: ImageView?,
						success: Boolean,
						info: Map<String?, Any?>?
					) {
						// Callbacks for a host view that has since been replaced are dropped, as
						// are callbacks with no info map.
						if (view == hostView && info != null) {
							if (success) {
								var height: Int = info["encoded_height"] as Int
								var width: Int = info["encoded_width"] as Int
								// Encoded dimensions are preferred. Decoded width and height are
								// used only when an encoded value is zero or negative.
								if (height <= 0) {
									height = info["height"] as Int
								}
								if (width <= 0) {
									width = info["width"] as Int
								}
								if (url != null) {
									// Caching under the loaded URL lets the measure function size
									// this image before bitmapWidth and bitmapHeight are set.
									proxy.imageLoaderAdapter.cacheSize(
										url,
										ImageLoaderAdapter.ImageSize(width, height)
									)
								}
								setBitmapSize(width, height)
								hostView?.adjustSizeForFix(this@ImageComponent)
								if (max(
										width,
										height
									) > UniImageView.Companion.bigSizeThreshold && hostView!!.bigSizeModifyStatus
								) {
									// 大图尺寸且已调整时不派发load事件，布局更新后会重新加载
									return
								}
								dispatchEvent(
									"load",
									UniImageLoadEvent(
										"load",
										UniImageLoadEventDetail(width, height)
									)
								)
							} else {
								dispatchEvent(
									"error",
									UniImageErrorEvent(
										"error",
										UniImageErrorEventDetail(info["errMsg"] as String)
									)
								)
							}
						}
					}
				})
		}
	}

	private fun updateBorderRadius() {
		if (hostView != null) {
			val images = ViewUtils.getBorderDrawable(hostView!!)
			val params = RoundingParams()
			params.setPaintFilterBitmap(true)
			// The border drawable's radii are computed over the content rectangle. Without a
			// drawable, all eight values are zero, which is x and y for each of the four corners.
			params.setCornersRadii(
				images?.cornerRadii(RectF(0f, 0f, contentWidth.toFloat(), contentHeight.toFloat()))
					?: floatArrayOf(
						0f,
						0f,
						0f,
						0f,
						0f,
						0f,
						0f,
						0f
					)
			)
			hostView!!.hierarchy.roundingParams = params
		}
	}

	override fun createComponentHostView() {
		super.createComponentHostView()
		// A fresh host view has no image, so forgetting src forces the next src attribute to load
		// again.
		src = null
	}

	/**
	 * @param src image source
	 * @param listener load listener
	 * @param sampleMode default true
	 */
	fun loadBitmap(
		src: String,
		listener: ImageLoaderAdapter.ImageLoadListener,
		sampleMode: Boolean = true
	) {
		val url = proxy.uniURIAdapter.resolve(
			proxy.bundleURL, UniURIAdapter.Default.defaultValue(),
			Uri.parse(src)
		)
		// Unlike runSrc, this requests the bitmap at layout size rather than content size.
		proxy.imageLoaderAdapter.loadBitmap(
			url.toString(),
			layoutWidth,
			layoutHeight,
			listener,
			sampleMode
		)
	}

	override fun replaceHostView(hostView: View?) {
		super.replaceHostView(hostView)
		src = null
	}

	override fun setAttrProperty(key: String?, value: Any?): Boolean {
		when (key) {
			"src" -> {
				val src = UniUtil.getString(value, null)
				// A non-string or null src is ignored. The same src skips loading when there is no
				// host view, no hierarchy, or an image is already shown, so a repeated src still
				// reloads after a failed or cleared load.
				if (src != null) {
					if (this.src == src) {
						if (this.hostView == null) {
							return true
						}
						val hierarchy = hostView!!.hierarchy
						if (hierarchy == null || hierarchy.hasImage()) {
							return true
						}
					}
					runSrc(src)
				}
				return true
			}

			"mode" -> {
				val resizeMode = UniUtil.getString(value, null)
				if (resizeMode != null) {
					hostView?.resizeMode = resizeMode
				}
				return true
			}

			"fadeShow" -> {
				// Unlike src and mode, fadeShow has no early return, so the value also reaches
				// super.setAttrProperty.
				val fadeShow = UniUtil.getString(value, null)
				if (fadeShow != null) {
					setFadeAnim(fadeShow)
				}
			}
		}
		return super.setAttrProperty(key, value)
	}

	fun setBitmapSize(width: Int, height: Int) {
		this.bitmapWidth = width
		this.bitmapHeight = height
	}

	override fun setBorderRadius(
		key: String?,
		borderRadius: String
	) {
		super.setBorderRadius(key, borderRadius)
		updateBorderRadius()
	}

	override fun setBorderWidth(key: String?, borderWidth: Float) {
		super.setBorderWidth(key, borderWidth)
		updateBorderRadius()
	}

	fun setFadeAnim(fadeShow: String) {
		hostView?.setFadeShow(UniUtil.getBoolean(fadeShow, false))
	}

	override fun updateComponentLayout(x: Int, y: Int, layoutWidth: Int, layoutHeight: Int) {
		super.updateComponentLayout(x, y, layoutWidth, layoutHeight)
		if (hostView != null) {
			// The status is read before adjustSizeForFix, which can change it. The reload decision
			// uses the state from before this layout.
			val bigSizeModifyStatus = hostView!!.bigSizeModifyStatus
			hostView!!.adjustSizeForFix(this)
			//如果本来就是大图状态，则要重新赋值一次
			if (bigSizeModifyStatus && !TextUtils.isEmpty(src)) {
				runSrc(src!!)
			}
		}
		// Content size can change with layout, and the corner radii depend on it.
		updateBorderRadius()
	}

	override fun initComponentView(context: Context):  UniImageView{
		val image = UniImageView(context)
		image.setFadeShow(false)
		image.resizeMode = image.resizeMode
		return image
	}
}
