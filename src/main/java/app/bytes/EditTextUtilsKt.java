/*
 * Adds helpers to an EditText for the soft keyboard and for a clear button.
 * setupClearButtonWithAction joins two listeners. A text watcher shows the clear icon as the end
 * drawable only while there is text, and a touch listener clears the field when a release lands in
 * that icon's area. Clearing the text fires the watcher again, which removes the icon.
 */
package app.bytes;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belmevio.lightblueexplorer.R;

import kotlin.jvm.internal.Intrinsics;

public final class EditTextUtilsKt {
    public static final void hideKeyboard(EditText editText, boolean clearFocus) {
        Intrinsics.checkNotNullParameter(editText, "<this>");
        // Focus is cleared before hiding, so the field no longer holds focus once the keyboard is
        // gone.
        if (clearFocus) {
            editText.clearFocus();
        }
        Object systemService = editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the service is missing or of another type, nothing happens.
        if (systemService instanceof InputMethodManager) {
            ((InputMethodManager) systemService).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Bit 1 of mask selects the default, which clears focus.
     */
    public static void hideKeyboard$default(EditText editText, boolean clearFocus, int mask, Object obj) {
        if ((mask & 1) != 0) {
            clearFocus = true;
        }
        hideKeyboard(editText, clearFocus);
    }

    public static final void setupClearButtonWithAction(final EditText editText) {
        Intrinsics.checkNotNullParameter(editText, "<this>");
        editText.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
                // A resource id of 0 means no drawable. An empty or null Editable therefore
                // removes the icon, and any text shows R.drawable.ic_clear on the right.
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, (editable != null && editable.length() > 0) ? R.drawable.ic_clear : 0, 0);
            }
        });
        // This replaces any touch listener that was already set on the field.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                return EditTextUtilsKt.onClearButtonTouch(editText, view, motionEvent);
            }
        });
    }

    // Clears the text when the touch is released over the right-hand drawable.
    private static final boolean onClearButtonTouch(EditText editText, View view, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(editText, "$this_setupClearButtonWithAction");
        // The text clears only on release. The hit area starts at the right compound padding,
        // which holds the icon.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && motionEvent.getRawX() >= editText.getRight() - editText.getCompoundPaddingRight()) {
            // Setting empty text triggers afterTextChanged, which hides the clear icon again.
            editText.setText("");
            // Returning true consumes the release. Any other event returns false, so the field's
            // normal touch handling still runs.
            return true;
        }
        return false;
    }

    public static final void showKeyboard(EditText editText) {
        Intrinsics.checkNotNullParameter(editText, "<this>");
        Object systemService = editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (systemService instanceof InputMethodManager) {
            // The field is focused first because the keyboard is shown for the focused view.
            editText.requestFocus();
            ((InputMethodManager) systemService).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
