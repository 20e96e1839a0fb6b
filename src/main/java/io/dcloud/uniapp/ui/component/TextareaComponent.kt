/*
 * A multi-line text input built on the input component: the host edit text is kept multi-line,
 * top-aligned and capped at 100 lines. Without autoHeight the measured height is 150; with it, the
 * height follows the text layout. calculateHeight reads line tops from the layout, either at once
 * or after the next global layout through TextareaLayoutListener. It then writes a style height
 * and asks the page to relayout. The watcher from watchLine repeats that work when the line count
 * changes and, once registered, sends linechange. One focus listener sends blur at once and sends
 * focus 200 ms later, with the keyboard height.
 */
package io.dcloud.uniapp.ui.component

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.widget.TextView
import io.dcloud.apicompat.KeyboardHeightTracker
import io.dcloud.apicompat.TaskExecutor
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.dom.flexbox.FlexOutput
import io.dcloud.uniapp.runtime.UniTextareaBlurEvent
import io.dcloud.uniapp.runtime.UniTextareaBlurEventDetail
import io.dcloud.uniapp.runtime.UniTextareaFocusEvent
import io.dcloud.uniapp.runtime.UniTextareaFocusEventDetail
import io.dcloud.uniapp.runtime.UniTextareaLineChangeEvent
import io.dcloud.uniapp.runtime.UniTextareaLineChangeEventDetail
import io.dcloud.uniapp.ui.view.input.UniEditText
import io.dcloud.uniapp.util.UniUtil
import kotlin.math.roundToInt

class TextareaComponent(proxy: PageProxy, componentData: IComponentData) : InputComponent(proxy, componentData) {
  private var mEditorAction = 0
  private var isAutoHeight = false
  /**
   * Stays false until the first autoHeight assignment. That first enabling waits for a layout
   * pass, and later ones compute at once; only a disable after that first assignment restores the
   * original height.
   */
  private var isAutoHeightInit = false
  /**
   * Set only by addEvent("linechange"); without it the watcher still resizes but sends no
   * linechange event.
   */
  private var isLineChange = false
  /**
   * Last line count seen; the watcher compares against it so edits that keep the line count skip
   * the resize.
   */
  private var currentAutoHeightLines = 0


  init {
    // Reads autoHeight on every measure: true starts the box at one line (singleLineHeight),
    // anything else gives 150 converted to px; width passes through unchanged.
    setMeasureFunction { component, width, widthMode, height, heightMode ->
      val autoHeight = component.attrs["autoHeight"]
      val superHeight = if ((autoHeight is Boolean && autoHeight)) {
        singleLineHeight
      } else {
        // 没有设置 autoHeight 时取 150
        UniUtil.value2px(150)
      }
      FlexOutput.make(width, superHeight)
    }
  }

  /**
   * 根据当前行数计算高度，autoHeight 时更新样式高度并通知重新布局
   */
  private fun calculateHeight(async: Boolean = true) {
    hostView?.run {
      val runnable = Runnable {
        val paddingHeight = extendedPaddingTop + extendedPaddingBottom
        // The top of the line after the last is the text's full height, e.g. padding 20 with three
        // 40 px lines gives 20 + 120 = 140.
        var h = (paddingHeight + layout.getLineTop(lineCount)).toFloat()
        // With no padding under autoHeight, the last line counts as singleLineHeight, e.g. last
        // line top 80 plus 40 gives 120.
        if(paddingHeight==0&&isAutoHeight){
          h=layout.getLineTop(lineCount - 1) +singleLineHeight
        }
        if (isAutoHeight) {
          // A non-positive result is never written, so an empty layout cannot collapse the style
          // height.
          if (h > 0) {
            setStyleHeight(h)
            proxy.notifyLayout()
          }
        }
        // Syncing the count here keeps the watcher from resizing again for the same text.
        currentAutoHeightLines = lineCount
      }
      // The layout reflects new text only after a layout pass, so the work waits for the next
      // global layout; the listener removes itself after one run.
      if (async) {
        val vto = viewTreeObserver
        vto?.addOnGlobalLayoutListener(TextareaLayoutListener(runnable, componentIns = this@TextareaComponent))
      } else {
        runnable.run()
      }
    }
  }

  override fun addEvent(type: String) {
    super.addEvent(type)
    if ("linechange" == type) {
      isLineChange = true
    }
  }

  override fun getMEditorAction(): Int {
    return mEditorAction
  }

  override fun setMEditorAction(mEditorAction: Int) {
    this.mEditorAction = mEditorAction
  }

  override fun getMOnFocusChangeListener(): OnFocusChangeListener {
    return mOnFocusChangeListener
  }

  /**
   * The value and autoHeight branches return here without calling super; confirmHold falls through
   * to super after its own handling.
   */
  override fun setAttrProperty(str: String?, any: Any?): Boolean {
    when (str) {
      "value" -> {
        val string = UniUtil.getString(any)
        // Goes through the setText override, so a new value also schedules a height recalculation.
        setText(string)
        return true
      }

      "autoHeight" -> {
        isAutoHeight = UniUtil.getBoolean(any, false)
        if (isAutoHeight) {
          calculateHeight(!isAutoHeightInit)
          hostView?.isVerticalScrollBarEnabled = false
        } else {
          // Turning autoHeight off after it was set restores the original height style, or 150px
          // when none exists.
          if (isAutoHeightInit) {
            componentData.setStyleHeightValue(componentData.getOriginalStyleValue("height") ?: "150px")
          }
          hostView?.isVerticalScrollBarEnabled = true
        }
        isAutoHeightInit = true
        return true
      }

      "confirmHold" -> {
        // true is passed as the fallback value.
        val boolean = UniUtil.getBoolean(any, true)
        setConfirmHold(boolean)
      }
    }
    return super.setAttrProperty(str, any)
  }

  /**
   * The check keeps the same focus listener from being added twice.
   */
  override fun setFocusAndBlur() {
    if (!ismHasFocusChangeListener(mOnFocusChangeListener)) {
      addFocusChangeListener(mOnFocusChangeListener)
    }
  }

  /**
   * px and rpx values are converted directly; em, % and bare numbers become a ratio of the current
   * text size, e.g. "150%" with textSize 28 gives 1.5 × 28 = 42 px; -1 is treated as no usable
   * value.
   */
  fun setLineHeight(ve: String) {

    val newLineHeight = if (ve.endsWith("px", true) || ve.endsWith("rpx", true)) {
      UniUtil.value2px(ve)
    } else {
      val ratio = if (ve.endsWith("em", true)) {
        //如果是em的话，是相对于组件当前的字体大小的值
        UniUtil.getFloat(ve, 1f)
      } else if (ve.endsWith('%', true)) {
        //如果是%的话，也是和当前组件的基础字体大小的比例
        var r = 1f
        // Only the part before the last % is parsed; an empty number leaves the ratio at 1.
        val i: Int = ve.lastIndexOf('%')
        if (i != -1) {
          val number = ve.substring(0, i)
          if (number.length > 0) {
            r = UniUtil.getFloat(number, 1f) / 100
          }
        }
        r
      } else {
        //其它情况按字体大小的倍数处理
        UniUtil.getFloat(ve, 1f)
      }
      if (ratio != -1f) {
        // With no host view yet, the result is -1 and nothing is applied.
        hostView?.let { it.textSize * ratio } ?: -1f
      } else {
        -1f
      }
    }

    if (newLineHeight != -1f) {
      hostView?.run {
        // API 28 及以上直接设置行高
        if (Build.VERSION.SDK_INT >= 28) {
          // lineHeight takes whole pixels, so 41.6 becomes 42.
          lineHeight = newLineHeight.roundToInt()
        } else {
          // 行间距取目标行高与字体度量行高之差
          val lineSpacingExtra = newLineHeight - paint.getFontMetricsInt(null)

          // E.g. a target of 42 with a font line height of 33 adds 9 px between lines, with the
          // multiplier kept at 1.
          setLineSpacing(lineSpacingExtra, 1f)
        }
      }
    }
  }

  private val mOnFocusChangeListener: OnFocusChangeListener = object : OnFocusChangeListener {
    private fun postEvent(v: TextView) {
      // 延迟 200ms 派发 focus 事件，携带键盘高度
      hostView?.postDelayed({
        // The keyboard height is read when the delayed task runs, not when focus arrives, and it
        // is converted to dip.
        val keyboardHeight = KeyboardHeightTracker.getInstance().getHeight()
        sendEvent(
          "focus", UniTextareaFocusEvent(
            "focus", UniTextareaFocusEventDetail(
              UniUtil.value2dip(keyboardHeight),
              v.text.toString()
            )
          )
        )
      }, 200L)
    }

    override fun onFocusChange(hasFocus: Boolean) {
      val editText = hostView ?: return
      if (hasFocus) {
        postEvent(editText)
      } else {
        // Blur carries the current text and the cursor position taken from selectionStart.
        sendEvent(
          "blur", UniTextareaBlurEvent(
            "blur", UniTextareaBlurEventDetail(
              editText.text.toString(),
              editText.selectionStart
            )
          )
        )
      }
    }
  }

  /**
   * The argument is ignored: the textarea always stays multi-line.
   */
  override fun setSingleLine(singleLine: Boolean) {

    hostView?.setSingleLine(false)
  }

  /**
   * lineHeight is handled here and never reaches super.
   */
  override fun setStyleProperty(str: String?, any: Any?): Boolean {
    when (str) {
      "lineHeight" -> {
        setLineHeight(UniUtil.getString(any, "")!!)
        return true
      }
    }
    return super.setStyleProperty(str, any)
  }

  override fun setText(s: String?) {
    super.setText(s)
    // Every text change queues another one-shot layout listener for the height.
    calculateHeight()
  }

  override fun getVerticalGravity(): Int {
    return  Gravity.TOP
  }

  fun watchLine() {
    // Registered under the key "watchLine"; it runs the same height formula as calculateHeight,
    // and linechange carries the line count plus that height in dip for both height fields.
    addTextChangedListener("watchLine", object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

      }

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        hostView?.run {
          // Only a change in line count does any work, so typing within a line costs nothing.
          if (lineCount != currentAutoHeightLines) {
            currentAutoHeightLines = lineCount
            val paddingHeight = extendedPaddingTop + extendedPaddingBottom
            var h = (paddingHeight + layout.getLineTop(lineCount)).toFloat()
            if(paddingHeight==0&&isAutoHeight){
              h=layout.getLineTop(lineCount - 1) +singleLineHeight
            }
            if (isAutoHeight) {
              if (h > 0) {
                setStyleHeight(h)
                proxy.notifyLayout()
              }
            }
            if (isLineChange) {
              sendEvent(
                "linechange", UniTextareaLineChangeEvent(
                  "linechange", UniTextareaLineChangeEventDetail(
                    currentAutoHeightLines,
                    UniUtil.value2dip(h),
                    UniUtil.value2dip(h)
                  )
                )
              )
            }
          }
        }
      }

      override fun afterTextChanged(s: Editable) {

      }
    })
  }

  override fun initComponentView(context: Context): UniEditText {
    return super.initComponentView(context).apply {
      // textarea 不支持单行，默认最大行数为 100 行
      setSingleLine(false)
      minLines = 1
      maxLines = 100
      isVerticalScrollBarEnabled = true

      // 滚动条不自动隐藏
      isScrollbarFadingEnabled = false
      // A view made in code has no scroll-bar drawable: take the theme's thumb, as a styled view does.
      if (Build.VERSION.SDK_INT >= 29) {
        // Index 0 is the single requested attribute, and the typed array is recycled once the
        // drawable has been read.
        context.obtainStyledAttributes(intArrayOf(android.R.attr.scrollbarThumbVertical)).apply { verticalScrollbarThumbDrawable = getDrawable(0); recycle() }
      }

      // 多行文本输入
      inputType =  InputType.TYPE_TEXT_FLAG_MULTI_LINE.or(InputType.TYPE_CLASS_TEXT)
      imeOptions = 0
      // 原始输入类型为普通文本
      setRawInputType(InputType.TYPE_CLASS_TEXT)
    }
  }

  override fun onHostViewInitialized(view: UniEditText) {
    // Set before super so the base initialization sees it.
    setNeedConfirm(true)

    super.onHostViewInitialized(view)
    TaskExecutor.execute {
      watchLine()
    }
  }

}
