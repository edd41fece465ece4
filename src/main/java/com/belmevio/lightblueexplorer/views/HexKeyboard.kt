/*
 * Custom view that acts as an on-screen hex keypad for one EditText at a time. attach() stores the
 * field, opens an InputConnection on it and shows the view. Key clicks then go through onClick,
 * which commits the mapped character, deletes, or hides. hide() clears focus and drops both the
 * field and the connection, so keys pressed afterward only log a message. Long-pressing backspace
 * empties the whole field after a short delay.
 */
package com.belmevio.lightblueexplorer.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText
import android.widget.LinearLayout
import com.belmevio.lightblueexplorer.R
import app.databinding.HexKeyboardBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.logging.Logger

/**
 * A custom on-screen soft keyboard for inputting hexadecimal values.
 *
 * When attached to an EditText, translates on-screen key pressing into the corresponding input
 * actions on the attached view.
 */
class HexKeyboard(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs),
    View.OnClickListener,
    View.OnLongClickListener {

    /**
     * Null until attach() and again after hide(); onClick logs instead of acting while it is null.
     */
    private var inputConnection: InputConnection? = null
    /**
     * Main dispatcher, so the delayed clear in onLongClick touches the EditText on the UI thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Bound lazily to this view's own children; its first use is in onFinishInflate, after the
     * children exist.
     */
    private val binding by lazy { HexKeyboardBinding.bind(this) }

    // A mapping of key views to their corresponding hex character.
    private val keyValueMapping: Map<View, String> by lazy {
        mapOf(
            binding.hexKey0 to "0",
            binding.hexKey1 to "1",
            binding.hexKey2 to "2",
            binding.hexKey3 to "3",
            binding.hexKey4 to "4",
            binding.hexKey5 to "5",
            binding.hexKey6 to "6",
            binding.hexKey7 to "7",
            binding.hexKey8 to "8",
            binding.hexKey9 to "9",
            binding.hexKeyA to "A",
            binding.hexKeyB to "B",
            binding.hexKeyC to "C",
            binding.hexKeyD to "D",
            binding.hexKeyE to "E",
            binding.hexKeyF to "F",
        )
    }

    /**
     * The body is deferred through the view's message queue; the returned Boolean is whether post
     * queued it.
     */
    fun hide(): Boolean = post {
        visibility = GONE
        editText?.clearFocus()
        inputConnection = null
        editText = null
    }

    private var editText: EditText? = null

    fun attach(editText: EditText) {
        this.editText = editText
        // The connection comes from the EditText itself, so commits and deletions edit its text
        // directly.
        inputConnection = editText.onCreateInputConnection(EditorInfo())
        post { visibility = VISIBLE }
    }

    override fun onClick(view: View) {
        inputConnection?.let { ic ->
            when (view.id) {
                R.id.hex_key_backspace -> {
                    // With no selection, this deletes one character before the cursor; otherwise,
                    // committing empty text replaces the selected range.
                    if (ic.getSelectedText(0).isNullOrEmpty()) ic.deleteSurroundingText(1, 0) else ic.commitText("", 0)
                }
                R.id.hex_key_done -> hide()
                else -> keyValueMapping[view]?.run { ic.commitText(this, 1) }
            }
        } ?: Logger.log("No InputConnection available to handle key event!")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding.hexKey0.setOnClickListener(this)
        binding.hexKey1.setOnClickListener(this)
        binding.hexKey2.setOnClickListener(this)
        binding.hexKey3.setOnClickListener(this)
        binding.hexKey4.setOnClickListener(this)
        binding.hexKey5.setOnClickListener(this)
        binding.hexKey6.setOnClickListener(this)
        binding.hexKey7.setOnClickListener(this)
        binding.hexKey8.setOnClickListener(this)
        binding.hexKey9.setOnClickListener(this)
        binding.hexKeyA.setOnClickListener(this)
        binding.hexKeyB.setOnClickListener(this)
        binding.hexKeyC.setOnClickListener(this)
        binding.hexKeyD.setOnClickListener(this)
        binding.hexKeyE.setOnClickListener(this)
        binding.hexKeyF.setOnClickListener(this)
        binding.hexKeyBackspace.setOnClickListener(this)
        // Backspace is the only key with a long-press action.
        binding.hexKeyBackspace.setOnLongClickListener(this)
        binding.hexKeyDone.setOnClickListener(this)
    }

    override fun onLongClick(view: View): Boolean {
        return when (view.id) {
            R.id.hex_key_backspace -> {
                // editText is read after the 200 ms delay, so nothing is cleared if hide() ran in
                // the meantime.
                scope.launch {
                    delay(200)
                    editText?.setText("")
                }
                // Returning true consumes the long press, so no backspace click follows it.
                true
            }
            else -> false
        }
    }
}
