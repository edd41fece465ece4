@file:JvmName("EditTextExtensions")

package app.bytes

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

// Kotlin extension forms of EditTextUtilsKt.hideKeyboard / showKeyboard.

fun EditText.hideKeyboard(clearFocus: Boolean = true) {
    if (clearFocus) {
        clearFocus()
    }
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.hideSoftInputFromWindow(windowToken, 0)
}

fun EditText.showKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.let {
        requestFocus()
        it.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}
