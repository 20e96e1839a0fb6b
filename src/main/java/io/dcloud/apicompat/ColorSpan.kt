package io.dcloud.apicompat

import android.text.style.ForegroundColorSpan

/**
 * Text color of a run of text.
 */
class ColorSpan(color: Int) : ForegroundColorSpan(color)
