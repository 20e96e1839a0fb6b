/*
 * Backs an input element with a single-line UniEditText and keeps the element's value, the view's
 * text and the page's events in step. Attribute and style setters record their state in fields and
 * push it to the host view when one exists. The font size, max length, alignment, editor action
 * and stored value are also applied when the view is created and initialized. Every text change
 * passes through one TextWatcher to the named watchers and then to onUserInput, which updates the
 * element's value and sends "input", unless setText raised the settingText guard. Focus changes
 * fan out to the registered listeners, which send "focus" and "blur", and the keyboard's action
 * key sends "confirm" and then blurs unless confirmHold is set. The measure function reports one
 * line of text as the height when the layout gives none.
 */
package io.dcloud.uniapp.ui.component

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextPaint
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import io.dcloud.apicompat.KeyboardHeightTracker
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.dom.flexbox.FlexOutput
import io.dcloud.uniapp.runtime.UniInputBlurEvent
import io.dcloud.uniapp.runtime.UniInputBlurEventDetail
import io.dcloud.uniapp.runtime.UniInputConfirmEvent
import io.dcloud.uniapp.runtime.UniInputConfirmEventDetail
import io.dcloud.uniapp.runtime.UniInputEvent
import io.dcloud.uniapp.runtime.UniInputEventDetail
import io.dcloud.uniapp.runtime.UniInputFocusEvent
import io.dcloud.uniapp.runtime.UniInputFocusEventDetail
import io.dcloud.uniapp.ui.view.input.UniEditText
import io.dcloud.uniapp.util.ResourceUtils
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uts.utsMapOf
import kotlin.math.ceil

/**
 * The `input` tag (and the base of textarea): a one-line [UniEditText].
 *
 * Attributes: value, placeholder, placeholderStyle (color), type (text, number, digit, tel,
 * idcard), password, maxlength (140 by default, -1 for none), disabled, focus, confirmType,
 * confirmHold. Styles: color, fontSize, fontWeight, fontStyle, textAlign.
 * Events: "input" on every change made by the user (the element's value follows), "focus" with
 * the keyboard height, "blur", "confirm" on the keyboard's action key.
 */
open class InputComponent(proxy: PageProxy, componentData: IComponentData) :
    BasicComponent<UniEditText>(proxy, componentData) {

    /**
     * Focus changes of the host view, as the components see them.
     */
    interface OnFocusChangeListener {
        /**
         * Called from the host view's focus listener once for each registered listener, in order
         * of registration.
         */
        fun onFocusChange(hasFocus: Boolean)
    }

    /**
     * IME action written to imeOptions; a confirmType set before the view exists still takes
     * effect, because initComponentView reads this field.
     */
    private var mEditorAction = EditorInfo.IME_ACTION_DONE
    /**
     * When false, editor actions return false so the view handles the key itself and no "confirm"
     * is sent.
     */
    private var needConfirm = true
    private var confirmHold = false
    /**
     * True only while setText writes into the view, so afterTextChanged does not report that write
     * as user input.
     */
    private var settingText = false
    /**
     * Last known text, kept even without a host view so onHostViewInitialized can write it into
     * the new view.
     */
    private var value: String = ""
    private var fontSizePx = UniUtil.value2px(16)
    /**
     * Limit handed to InputFilter.LengthFilter; any negative number means no limit.
     */
    private var maxLength = 140
    /**
     * Raw "type" attribute; names not matched in applyInputType, such as idcard, get a plain text
     * keyboard.
     */
    private var inputTypeName = "text"
    private var password = false
    private var textAlign = "left"
    /**
     * A list allows duplicates, so setFocusAndBlur checks membership before adding.
     */
    private val focusChangeListeners = ArrayList<OnFocusChangeListener>()
    /**
     * Insertion-ordered; writing an existing name replaces the watcher but keeps its place in the
     * order.
     */
    private val textWatchers = LinkedHashMap<String, TextWatcher>()

    /**
     * Height (px) of one line of text at the current font size.
     */
    val singleLineHeight: Float
        get() {
            // With a host view its paint's current text size is used; otherwise a fresh paint at
            // fontSizePx stands in.
            val paint = hostView?.paint ?: TextPaint(Paint.ANTI_ALIAS_FLAG).also { it.textSize = fontSizePx }
            val fm = paint.fontMetrics
            // Ascent is negative, so descent minus ascent is the full line height; for example
            // ascent -14.8 and descent 3.9 give 18.7, rounded up to 19.
            return ceil(fm.descent - fm.ascent)
        }

    /**
     * The width passes through unchanged; a NaN height means no height was given, so one line's
     * height is used.
     */
    init {
        // Without a height style an input is one line high.
        setMeasureFunction { _, width, _, height, _ ->
            FlexOutput.make(width, if (height.isNaN()) singleLineHeight else height)
        }
    }

    /**
     * The focus detail carries the keyboard height read at that moment, converted to dip; the blur
     * detail carries the text and the cursor position.
     */
    private val inputFocusListener = object : OnFocusChangeListener {
        override fun onFocusChange(hasFocus: Boolean) {
            val editText = hostView ?: return
            val text = editText.text.toString()
            if (hasFocus) {
                val keyboardHeight = KeyboardHeightTracker.getInstance().getHeight()
                sendEvent("focus", UniInputFocusEvent("focus", UniInputFocusEventDetail(UniUtil.value2dip(keyboardHeight), text)))
            } else {
                sendEvent("blur", UniInputBlurEvent("blur", UniInputBlurEventDetail(text, editText.selectionStart)))
            }
        }
    }

    override fun initComponentView(context: Context): UniEditText {
        val view = UniEditText(context)
        view.setSingleLine(true)
        view.inputType = InputType.TYPE_CLASS_TEXT
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizePx)
        view.imeOptions = mEditorAction
        return view
    }

    override fun onHostViewInitialized(view: UniEditText) {
        // Iterates over a copy so a listener may add listeners during dispatch without breaking
        // the loop.
        view.setOnFocusChangeListener { _, hasFocus ->
            for (l in focusChangeListeners.toList()) {
                l.onFocusChange(hasFocus)
            }
        }
        // Named watchers hear every change, programmatic ones included; onUserInput alone filters
        // out writes made by setText.
        view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                textWatchers.values.forEach { it.beforeTextChanged(s, start, count, after) }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                textWatchers.values.forEach { it.onTextChanged(s, start, before, count) }
            }

            override fun afterTextChanged(s: Editable) {
                textWatchers.values.forEach { it.afterTextChanged(s) }
                onUserInput(s.toString())
            }
        })
        // An unspecified action confirms only on an Enter key-down event; any other action id,
        // such as done or search, confirms directly.
        view.setOnEditorActionListener { v, actionId, event ->
            val isEnter = event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
            if (!needConfirm || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED && !isEnter)) {
                return@setOnEditorActionListener false
            }
            sendEvent("confirm", UniInputConfirmEvent("confirm", UniInputConfirmEventDetail(v.text.toString())))
            // blur clears focus, which fires the "blur" event through inputFocusListener.
            if (!confirmHold) {
                blur()
            }
            // Consuming the action keeps the view from also running its default handling.
            true
        }
        setFocusAndBlur()
        // The length filter is set before the stored value is written, so it also acts on that
        // text.
        applyMaxLength()
        applyGravity()
        if (value.isNotEmpty()) {
            setText(value)
        }
    }

    private fun onUserInput(text: String) {
        // Skips writes made by setText and repeats of the current value, so each distinct user
        // edit sends one event.
        if (settingText || text == value) {
            return
        }
        value = text
        // The element's value follows the view before listeners hear of the change.
        componentData.updateAttrsWithoutRender(utsMapOf("value" to text))
        val editText = hostView ?: return
        sendEvent("input", UniInputEvent("input", UniInputEventDetail(text, editText.selectionStart, 0)))
    }

    override fun setAttrProperty(key: String?, value: Any?): Boolean {
        when (key) {
            "value" -> {
                setText(UniUtil.getString(value, "") ?: "")
                return true
            }
            "placeholder" -> {
                hostView?.hint = UniUtil.getString(value, "")
                return true
            }
            "placeholderStyle" -> {
                // Only the color declaration of placeholderStyle is used; other declarations are
                // ignored.
                parseInlineStyle(UniUtil.getString(value))["color"]?.let {
                    hostView?.setHintTextColor(ResourceUtils.getColor(it))
                }
                return true
            }
            "type" -> {
                inputTypeName = UniUtil.getString(value, "text") ?: "text"
                applyInputType()
                return true
            }
            "password" -> {
                password = UniUtil.getBoolean(value, false)
                applyInputType()
                return true
            }
            "maxlength" -> {
                maxLength = UniUtil.getInt(value, 140)
                applyMaxLength()
                return true
            }
            "disabled" -> {
                // Disabling also removes focusability, so taps cannot raise the keyboard.
                val disabled = UniUtil.getBoolean(value, false)
                hostView?.let {
                    it.isEnabled = !disabled
                    it.isFocusable = !disabled
                    it.isFocusableInTouchMode = !disabled
                }
                return true
            }
            "focus" -> {
                if (UniUtil.getBoolean(value, false)) focus() else blur()
                return true
            }
            "confirmType" -> {
                // Unknown or missing values fall back to done.
                mEditorAction = when (UniUtil.getString(value, "done")) {
                    "go" -> EditorInfo.IME_ACTION_GO
                    "next" -> EditorInfo.IME_ACTION_NEXT
                    "search" -> EditorInfo.IME_ACTION_SEARCH
                    "send" -> EditorInfo.IME_ACTION_SEND
                    else -> EditorInfo.IME_ACTION_DONE
                }
                // Read through the open getter so subclasses can supply their own action.
                hostView?.imeOptions = getMEditorAction()
                return true
            }
            "confirmHold" -> {
                setConfirmHold(UniUtil.getBoolean(value, false))
                return true
            }
        }
        return super.setAttrProperty(key, value)
    }

    override fun setStyleProperty(key: String?, value: Any?): Boolean {
        when (key) {
            "color" -> {
                hostView?.setTextColor(ResourceUtils.getColor(UniUtil.getString(value), android.graphics.Color.BLACK))
                return true
            }
            "fontSize" -> {
                fontSizePx = UniUtil.value2px(value, UniUtil.value2px(16))
                hostView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizePx)
                // The font size changes singleLineHeight, so layout must measure again.
                componentData.markDirty()
                return true
            }
            "fontWeight" -> {
                // Numeric weights of 600 and up count as bold, so "500" is normal and "700" bold;
                // other words count as 400, which is normal.
                val bold = when (val w = UniUtil.getString(value, "normal")) {
                    "bold", "bolder" -> true
                    else -> (w?.toIntOrNull() ?: 400) >= 600
                }
                // The current slant is read back from the view so that changing the weight keeps
                // it.
                applyTypefaceStyle(bold, hostView?.typeface?.isItalic == true)
                return true
            }
            "fontStyle" -> {
                val italic = UniUtil.getString(value) == "italic"
                applyTypefaceStyle(hostView?.typeface?.isBold == true, italic)
                return true
            }
            "textAlign" -> {
                textAlign = UniUtil.getString(value, "left") ?: "left"
                applyGravity()
                return true
            }
        }
        return super.setStyleProperty(key, value)
    }

    private fun applyInputType() {
        val view = hostView ?: return
        // number with password gives a numeric password keyboard, digit allows a decimal point,
        // tel gives the phone pad, and every other name gives text, masked when password is set or
        // the name is safe-password.
        val type = when (inputTypeName) {
            "number" -> InputType.TYPE_CLASS_NUMBER or (if (password) InputType.TYPE_NUMBER_VARIATION_PASSWORD else 0)
            "digit" -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            "tel" -> InputType.TYPE_CLASS_PHONE
            else -> InputType.TYPE_CLASS_TEXT or (if (password || inputTypeName == "safe-password") InputType.TYPE_TEXT_VARIATION_PASSWORD else 0)
        }
        // Only reassigns inputType when it differs from the view's current value.
        if (view.inputType != type) {
            view.inputType = type
        }
        applyMaxLength()
    }

    // Sets both weight and slant, so setting one keeps the other.
    private fun applyTypefaceStyle(bold: Boolean, italic: Boolean) {
        // Typeface.create derives the new style from the view's current family.
        hostView?.let { it.setTypeface(Typeface.create(it.typeface, (if (bold) Typeface.BOLD else Typeface.NORMAL) or (if (italic) Typeface.ITALIC else Typeface.NORMAL))) }
    }

    private fun applyMaxLength() {
        // For example maxlength -1 removes every filter, while 0 allows no characters at all.
        hostView?.filters = if (maxLength >= 0) arrayOf(InputFilter.LengthFilter(maxLength)) else arrayOf()
    }

    private fun applyGravity() {
        // center and right/end map to their gravities; left, start and any other value align to
        // the start.
        val horizontal = when (textAlign) {
            "center" -> Gravity.CENTER_HORIZONTAL
            "right", "end" -> Gravity.END
            else -> Gravity.START
        }
        // The vertical part comes from getVerticalGravity, so subclasses can change it.
        hostView?.gravity = horizontal or getVerticalGravity()
    }

    /**
     * "color: #999; font-size: 14px" -> {color=#999, font-size=14px}.
     */
    private fun parseInlineStyle(style: String?): Map<String, String> {
        if (style.isNullOrBlank()) {
            return emptyMap()
        }
        return style.split(';').mapNotNull {
            val i = it.indexOf(':')
            // Splits at the first colon, so values that contain colons stay whole; entries without
            // a name are dropped, and for a repeated name toMap keeps the last.
            if (i <= 0) null else it.substring(0, i).trim() to it.substring(i + 1).trim()
        }.toMap()
    }

    open fun getVerticalGravity(): Int = Gravity.CENTER_VERTICAL

    open fun getMEditorAction(): Int = mEditorAction

    open fun setMEditorAction(mEditorAction: Int) {
        this.mEditorAction = mEditorAction
    }

    /**
     * Open so subclasses can register a different listener through setFocusAndBlur.
     */
    open fun getMOnFocusChangeListener(): OnFocusChangeListener = inputFocusListener

    /**
     * Hooks the focus/blur events to the host view.
     */
    open fun setFocusAndBlur() {
        // Repeated calls register the listener only once.
        if (!ismHasFocusChangeListener(getMOnFocusChangeListener())) {
            addFocusChangeListener(getMOnFocusChangeListener())
        }
    }

    fun ismHasFocusChangeListener(listener: OnFocusChangeListener): Boolean = focusChangeListeners.contains(listener)

    fun addFocusChangeListener(listener: OnFocusChangeListener) {
        focusChangeListeners.add(listener)
    }

    /**
     * Whether the keyboard's action key sends "confirm".
     */
    fun setNeedConfirm(needConfirm: Boolean) {
        this.needConfirm = needConfirm
    }

    /**
     * Whether the keyboard stays up after "confirm".
     */
    fun setConfirmHold(confirmHold: Boolean) {
        this.confirmHold = confirmHold
    }

    /**
     * A watcher under [name] replaces an earlier one of that name.
     */
    fun addTextChangedListener(name: String, watcher: TextWatcher) {
        textWatchers[name] = watcher
    }

    open fun setSingleLine(singleLine: Boolean) {
        hostView?.setSingleLine(singleLine)
    }

    /**
     * Sets the text without an "input" event; the cursor goes to the end.
     */
    open fun setText(s: String?) {
        // The value is stored before the null view check, so it reaches a view created later.
        val text = s ?: ""
        value = text
        val view = hostView ?: return
        // An unchanged text returns early, so the cursor is not moved.
        if (view.text.toString() == text) {
            return
        }
        settingText = true
        try {
            view.setText(text)
            view.setSelection(view.text.length)
        } finally {
            settingText = false
        }
    }

    /**
     * Asks the layout for this height (px).
     */
    fun setStyleHeight(height: Float) {
        proxy.setStyleHeight(this, height)
    }

    fun focus() {
        val view = hostView ?: return
        // requestFocus fails in touch mode unless the view is focusable in touch mode, so that is
        // set first.
        view.isFocusableInTouchMode = true
        // The keyboard is asked for only when focus was actually obtained.
        if (view.requestFocus()) {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    fun blur() {
        val view = hostView ?: return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // The keyboard is hidden by window token before focus is cleared; clearing focus then
        // fires "blur" if the view had it.
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }

    /**
     * Form reset: empties the input.
     */
    fun reset() {
        setValue("")
    }

    /**
     * Prefers the live text of the view and falls back to the stored value when there is no view.
     */
    fun getValue(): String = hostView?.text?.toString() ?: value

    /**
     * Sets the text and the element's value, without an "input" event.
     */
    fun setValue(v: String) {
        setText(v)
        // Unlike setText, this also writes the element's value attribute.
        componentData.updateAttrsWithoutRender(utsMapOf("value" to v))
    }
}
