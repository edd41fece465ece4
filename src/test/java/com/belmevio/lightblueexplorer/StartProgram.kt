package com.belmevio.lightblueexplorer

import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The program's start, run by `mvn -B test -Pstart` (not part of the test suite): Robolectric is the
 * Android host. It starts the real App from the launcher with the BLE permissions granted and
 * Bluetooth on, follows each screen the program opens through to the main screen, and writes a
 * picture of each to target/screenshots/ where the machine can draw (x86_64: native graphics).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartProgram {
    private val canDraw = System.getProperty("robolectric.graphicsMode") == "NATIVE"

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*requiredPermissions)
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)

        var activity: Activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        while (true) {
            idle()
            picture(activity)
            println("Showing ${activity.javaClass.simpleName}")
            if (activity is MainActivity) break
            if (activity is OnboardingActivity) activity.requireViewById<android.view.View>(R.id.get_started).performClick()
            val next = shadowOf(activity).nextStartedActivity ?: error("${activity.javaClass.simpleName} opened nothing")
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
                .setup().get()
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun picture(activity: Activity) {
        if (!canDraw) return
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screenshots/${activity.javaClass.simpleName}.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote $file")
    }
}
