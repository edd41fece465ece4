@file:JvmName("EditTextExtensions")

package app.bytes

import android.widget.EditText

/** Kotlin spelling of EditTextUtilsKt.hideKeyboard. */
fun EditText.hideKeyboard(clearFocus: Boolean = true) = EditTextUtilsKt.hideKeyboard(this, clearFocus)
