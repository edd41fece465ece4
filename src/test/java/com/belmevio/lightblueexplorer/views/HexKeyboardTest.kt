/*
 * Drives the HexKeyboard view inside a real activity window, under a plain Application so App's
 * startup does not run. `attach` binds the keyboard to an EditText and shows it. Key clicks then
 * edit the field, until the done key hides the keyboard and detaches it. Visibility changes are
 * posted, so each check comes after the main looper idles.
 */
package com.belmevio.lightblueexplorer.views

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.belmevio.lightblueexplorer.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The hex keypad of the write field: keys type, backspace deletes, a long press clears, done hides. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HexKeyboardTest {

    @Test
    fun keysTypeIntoTheAttachedFieldUntilDone() {
        // Attached to a window, as in the screen: the keyboard posts its visibility changes
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Inflated without a parent, so the layout's own root is the HexKeyboard.
        val keyboard = LayoutInflater.from(activity).inflate(R.layout.hex_keyboard, null) as HexKeyboard
        val field = EditText(activity)
        activity.setContentView(LinearLayout(activity).apply { addView(field); addView(keyboard) })
        // The keyboard stays hidden until it is attached to a field.
        assertEquals(View.GONE, keyboard.visibility)

        keyboard.attach(field)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, keyboard.visibility)
        // Trace: A, 1 and F give "A1F", backspace leaves "A1", then 0 gives "A10".
        for (key in listOf(R.id.hex_key_a, R.id.hex_key_1, R.id.hex_key_f, R.id.hex_key_backspace, R.id.hex_key_0)) {
            keyboard.findViewById<View>(key)!!.performClick()
        }
        assertEquals("A10", field.text.toString())

        keyboard.findViewById<View>(R.id.hex_key_backspace)!!.performLongClick()
        // The field is checked after 200 ms of looper time, so any posted clearing work has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals("", field.text.toString())

        // Done hides the keyboard and ends the binding, so later key presses leave the field
        // unchanged.
        keyboard.findViewById<View>(R.id.hex_key_done)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, keyboard.visibility)
        // Detached: keys no longer type
        keyboard.findViewById<View>(R.id.hex_key_b)!!.performClick()
        assertEquals("", field.text.toString())
    }
}
