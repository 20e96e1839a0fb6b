/*
 * Binds navigation bar button descriptions to text views in a RecyclerView, turning each Button's
 * colors, font, icon type, selection mark and width into view state. Colors fall back to the
 * shared NavigationBarStyle, and the "transparent" style type overrides them with white text over
 * a ButtonDrawable background. A tap copies the button's fields into a
 * UniNavigationBarButtonTapEvent and dispatches it to the page identified by
 * NavigationBarUtil.appId and pageId, so NavigationBarUtil.init must run first. Width is applied
 * after layout through view.post, because the fallback width copies the measured height.
 */
package io.dcloud.uniapp.appframe.ui.navigation

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.dcloud.uniapp.R
import io.dcloud.uniapp.appframe.UniAppManager
import io.dcloud.uniapp.runtime.UniNavigationBarButtonTapEvent
import io.dcloud.uniapp.util.ResourceUtils
import io.dcloud.uniapp.util.UniUtil

class ButtonsAdapter(private val style: NavigationBarStyle) :
    RecyclerView.Adapter<ButtonsViewHolder>() {
    private val buttons = ArrayList<Button>()
    override fun getItemCount(): Int = buttons.size

    /**
     * Clears the list and then copies the given items, so later changes to the caller's list do
     * not affect the adapter.
     */
    fun updateData(data: List<Button>) {
        buttons.clear()
        buttons.addAll(data)
    }

    override fun onBindViewHolder(holder: ButtonsViewHolder, position: Int) {
        val item = buttons[position]
        val view = holder.button
        var textColor = ResourceUtils.getColor(item.color, ResourceUtils.getColor(style.titleColor))
        var normalBackground: Int? = null
        // Without colorPressed, the pressed color is the text color at 30% of its alpha: opaque
        // black 0xFF000000 becomes 0x4C000000, because 255 * 0.3 = 76.5 truncates to 76.
        var pressedColor =
            ResourceUtils.getColor(item.colorPressed, NavigationBarUtil.changeColorAlpha(textColor))
        var fontSize = UniUtil.value2px(item.fontSize, 27f)

        if (style.type == "transparent") {
            // 透明类型单独处理
            textColor = Color.WHITE
            pressedColor = NavigationBarUtil.changeColorAlpha(Color.WHITE)
            fontSize =
                item.fontSize?.let { UniUtil.value2px(it) }
                    ?: UniUtil.value2px(22)
            // 背景
            normalBackground = ResourceUtils.getColor(item.background, Color.parseColor("#7F333333"))
        }

        if (normalBackground != null) {
            view.background = ButtonDrawable(item.width, normalBackground)
        }

        // Both branches set the flag because views are recycled and would otherwise keep the bold
        // state of an earlier item.
        if (item.fontWeight == "bold") {
            view.paint.isFakeBoldText = true
        } else {
            view.paint.isFakeBoldText = false
        }

        view.setTextColor(NavigationBarUtil.createColorStateList(textColor, pressedColor))

        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
        // A recognised type shows a glyph in the icon typeface and ignores text and fontSrc; any
        // other type shows the text in the custom font, or in the default one when fontSrc gives
        // none.
        val icon = NavigationBarUtil.convertButtonType(item.type)
        if (icon != null) {
            val typeface = NavigationBarUtil.getTypeface(view.context)
            view.typeface= typeface
            view.text = icon
        } else {
            val typeface = NavigationBarUtil.convertTypefacePath(item.fontSrc)
            if (typeface != null) {
                view.typeface = typeface
            } else {
                view.typeface = Typeface.DEFAULT
            }
            view.text = item.text
        }

        if (item.select) {
            val builder = SpannableStringBuilder()
            // Appends one glyph after the current text. The span covers only the appended range,
            // from the old text length to the new end, so only that glyph is resized and
            // recolored.
            builder.append(view.text, "\ue661")
            val verticalAlignTextSpan = VerticalAlignTextSpan(
                view.context,
                UniUtil.value2px(15), textColor
            )
            builder.setSpan(
                verticalAlignTextSpan, view.text.length, builder.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            view.text = builder
        }
        view.setOnClickListener {
            val event = UniNavigationBarButtonTapEvent("onNavigationBarButtonTap")
            event._type = item.type
            event.color = item.color
            event.background = item.background
            event.colorPressed = item.colorPressed
            event.float = item.float
            event.fontWeight = item.fontWeight
            event.fontSize = item.fontSize
            event.fontSrc = item.fontSrc
            event.select = item.select
            event.text = item.text
            event.width = item.width
            // indexOf finds the item by equality in the style's list and gives -1 when the list is
            // null or does not contain it.
            event.index = style.buttons?.indexOf(item) ?: -1

            val appDelegate = UniAppManager.findApp(NavigationBarUtil.appId)
            appDelegate?.findPageAllById(NavigationBarUtil.pageId)
                ?.dispatchPageEvent(event.type, event)
        }
        // Posted so that it runs after layout, when view.height holds the measured height used by
        // the fallback square width.
        view.post {
            val layoutParams = view.layoutParams
            layoutParams?.let {
                when {
                    // 1. 处理 "auto" 的情况
                    item.width == "auto" -> {
                        it.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    }

                    // 2. 处理以 "px" 结尾的情况
                    item.width?.endsWith("px") == true -> {
                        // The number before "px" goes through value2px instead of being used as
                        // raw pixels.
                        val targetWidth = UniUtil.value2px(item.width!!.removeSuffix("px")).toInt()
                        it.width = targetWidth
                    }

                    // 3. 其他情况（包括百分比），使用当前的高度
                    else -> {
                        it.width = view.height
                    }
                }
            }
            // 更新布局
            view.layoutParams = layoutParams
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonsViewHolder {
        // attachToRoot is false because RecyclerView adds the item view itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.uni_app_x_navigation_bar_buttons_item, parent, false)
        return ButtonsViewHolder(view)
    }
}
