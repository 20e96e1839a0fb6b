/*
 * Sets an edit text's gravity from an align string of "center", "right" or "left"; any other value
 * leaves the gravity unchanged.
 */
@file:JvmName("NavigationBarUtilKt")

package io.dcloud.uniapp.appframe.ui.navigation

import android.view.Gravity

import androidx.appcompat.widget.AppCompatEditText

fun AppCompatEditText.setGravity(align: String) {
    when (align) {
        "center" -> gravity = Gravity.CENTER
        "right" -> gravity = Gravity.END
        "left" -> gravity = Gravity.START
    }
}
