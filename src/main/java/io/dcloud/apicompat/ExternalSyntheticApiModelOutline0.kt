/*
 * Gathers one-line static wrappers, each forwarding to a single platform or library member. They
 * build a LocaleList or java.nio file exceptions, read window insets, autofill ids and
 * multi-window state, set an EditText's line height, cursor drawable and insertion action-mode
 * callback, and pass on autofill-structure and permission requests. Because of @JvmStatic, Java
 * callers invoke them as static methods on the class itself, with no INSTANCE reference. The three
 * noOp methods have empty bodies and do nothing when called.
 */
package io.dcloud.apicompat

import android.graphics.drawable.Drawable
import android.os.LocaleList
import android.view.ActionMode
import android.view.ViewStructure
import android.view.WindowInsets
import android.view.autofill.AutofillId
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.textfield.TextInputLayout
import com.hjq.permissions.PermissionFragment
import java.nio.file.FileSystemException
import java.nio.file.FileSystemLoopException
import java.util.Locale

object ExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun newLocaleList(locales: Array<Locale>): LocaleList {
        // The spread operator passes the array as the constructor's varargs, keeping its order.
        return LocaleList(*locales)
    }

    @JvmStatic
    fun getRootWindowInsets(layout: BaseTransientBottomBar.SnackbarBaseLayout): WindowInsets? {
        return layout.rootWindowInsets
    }

    @JvmStatic
    fun getAutofillId(layout: TextInputLayout): AutofillId? {
        return layout.autofillId
    }

    @JvmStatic
    fun newFileSystemException(file: String?): FileSystemException {
        // A null file is passed through as the exception's file.
        return FileSystemException(file)
    }

    @JvmStatic
    fun newFileSystemLoopException(file: String?): FileSystemLoopException {
        return FileSystemLoopException(file)
    }

    @JvmStatic
    fun noOp() {}

    @JvmStatic
    fun setLineHeight(editText: AppCompatEditText, lineHeight: Int) {
        editText.setLineHeight(lineHeight)
    }

    @JvmStatic
    fun setTextCursorDrawable(editText: AppCompatEditText, drawable: Drawable?) {
        editText.setTextCursorDrawable(drawable)
    }

    @JvmStatic
    fun setCustomInsertionActionModeCallback(editText: AppCompatEditText, callback: ActionMode.Callback?) {
        editText.setCustomInsertionActionModeCallback(callback)
    }

    @JvmStatic
    fun onProvideAutofillStructure(layout: TextInputLayout, structure: ViewStructure, flags: Int) {
        layout.onProvideAutofillStructure(structure, flags)
    }

    @JvmStatic
    fun requestPermissions(fragment: PermissionFragment, permissions: Array<String>, requestCode: Int) {
        // The platform reports the outcome to this fragment's onRequestPermissionsResult with the
        // same requestCode.
        fragment.requestPermissions(permissions, requestCode)
    }

    @JvmStatic
    fun isInMultiWindowMode(activity: AppCompatActivity): Boolean {
        return activity.isInMultiWindowMode
    }

    @JvmStatic
    fun noOpSecond() {}

    @JvmStatic
    fun onProvideAutofillVirtualStructure(layout: TextInputLayout, structure: ViewStructure, flags: Int) {
        layout.onProvideAutofillVirtualStructure(structure, flags)
    }

    @JvmStatic
    fun noOpThird() {}
}
