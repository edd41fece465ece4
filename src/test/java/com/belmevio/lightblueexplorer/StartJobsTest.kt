/*
 * Tests the start path against the real App: permission request and routing from LaunchActivity,
 * the onboarding Get Started button, bottom-navigation tabs across recreation, the Bluetooth-off
 * modal, and lifecycle lines in EventLog. A `@Before` step enables the shadow Bluetooth adapter
 * for every test, and the modal test switches it off itself. Posted and delayed work runs only
 * when `idle()` advances the paused main looper, so each check comes after enough idling. Started
 * activities are read back one at a time from each activity's shadow.
 */
package com.belmevio.lightblueexplorer

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.startup.InitializationProvider
import app.log.EventLog
import com.belmevio.lightblueexplorer.common.App
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** S1–S5: the start, the onboarding route and the main screen, through the real App. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    /**
     * The getter reads the application on every access, and the cast fails if the configured
     * application is not App.
     */
    private val app: App get() = RuntimeEnvironment.getApplication() as App
    private val adapter: BluetoothAdapter
        get() = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    /**
     * Bluetooth is on at the start of every test, so BaseActivity's Bluetooth-off modal does not
     * hold back the screens under test.
     */
    @Before
    fun bluetoothOn() {
        shadowOf(adapter).setEnabled(true)
    }

    /**
     * `idleFor` moves the main looper clock forward by `millis` and runs every task due by then;
     * with the default 0 it runs only the tasks already due.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun launcherAsksForThePermissionsThenRoutesToOnboardingOnTheFirstRunAndToMainAfterwards() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        idle()
        // Android's runtime permission request arrives as a started activity with this action, and
        // the names extra lists what was asked for.
        val request = shadowOf(launch).nextStartedActivity
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.action)
        val names = request.getStringArrayExtra(PERMISSION_NAMES)!!
        assertTrue(names.contains(android.Manifest.permission.BLUETOOTH_SCAN))
        // The permissions are granted in the shadow first, then the result is delivered as the
        // platform would deliver it. `IntArray(names.size)` is all zeros, and 0 is
        // `PackageManager.PERMISSION_GRANTED`, so every name reads as granted.
        shadowOf(app).grantPermissions(*names)
        shadowOf(launch).receiveResult(
            request, Activity.RESULT_OK,
            Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, IntArray(names.size))
        )
        // One second of looper time lets any delayed routing run before the started activity is
        // checked.
        idle(1000)
        assertEquals(OnboardingActivity::class.java.name, shadowOf(launch).nextStartedActivity.component!!.className)
        assertTrue(launch.isFinishing)

        app.appPreferences.setHasCompletedOnboarding(true)
        // The permissions are still granted from the first launch, so the first activity this
        // launch starts is expected to be MainActivity, with no request before it.
        val again = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        idle(1000)
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun getStartedOnTheFirstRunStoresTheFlagAndOpensMainFromSettingsItOnlyCloses() {
        // An explicit false for the voluntary extra marks the first run.
        val firstRun = Robolectric.buildActivity(
            OnboardingActivity::class.java,
            Intent(app, OnboardingActivity::class.java).putExtra(ONBOARDING_VOLUNTARY, false)
        ).setup().get()
        firstRun.requireViewById<android.view.View>(R.id.get_started).performClick()
        assertTrue(app.appPreferences.hasCompletedOnboarding())
        assertEquals(MainActivity::class.java.name, shadowOf(firstRun).nextStartedActivity.component!!.className)

        // With no extra at all, the screen is expected to behave as the voluntary one and only
        // close.
        val voluntary = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        voluntary.requireViewById<android.view.View>(R.id.get_started).performClick()
        assertTrue(voluntary.isFinishing)
        assertNull(shadowOf(voluntary).nextStartedActivity)
    }

    @Test
    fun tabsSwitchKeepTheirStateOverRecreationAndBackGoesToTheVisibleTab() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Tabs are shown and hidden rather than replaced, so the tags of the fragments that are
        // not hidden name the single visible tab.
        fun visible(): List<String> = controller.get().supportFragmentManager.fragments
            .filter { !it.isHidden }.mapNotNull(Fragment::getTag)
        // The view is looked up again on each call, because `recreate()` replaces the activity
        // instance.
        val navigation = { controller.get().requireViewById<BottomNavigationView>(R.id.bottom_navigation) }
        assertEquals(listOf("scan"), visible())
        navigation().selectedItemId = R.id.bonded_menu_item
        idle()
        assertEquals(listOf("bonded"), visible())

        // `recreate()` destroys the activity and rebuilds it from saved state; the selected tab
        // must survive that.
        controller.recreate()
        idle()
        assertEquals(listOf("bonded"), visible())
        navigation().selectedItemId = R.id.learn_menu_item
        idle()
        assertEquals(listOf("learn"), visible())

        // Back from the learn tab finishes the activity instead of returning to an earlier tab.
        controller.get().onBackPressed()
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun everyScreenShowsTheBluetoothOffModalUntilBluetoothIsBack() {
        // Bluetooth is off before the activity is created, so the modal is in place from the
        // start.
        shadowOf(adapter).setEnabled(false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNotNull(main.findViewById(R.id.modal_bluetooth_disabled))

        shadowOf(adapter).setEnabled(true)
        // The adapter is turned on and the platform's state-change broadcast, from STATE_OFF to
        // STATE_ON, is sent; `idle()` delivers it, and the modal must then be gone.
        app.sendBroadcast(
            Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON)
        )
        idle()
        assertNull(main.findViewById(R.id.modal_bluetooth_disabled))
    }

    @Test
    fun launchForegroundAndBackgroundLinesReachTheEventLog() {
        // The lambda reads EventLog again on each call, so later lines are included.
        val messages = { EventLog.INSTANCE.events.map { it.message } }
        // The launch line is already present before any activity is built, because it is logged
        // while App starts.
        assertTrue(messages().any { it.endsWith("app launched") })
        // Robolectric creates no manifest provider: start the one the manifest declares, as Android does.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        assertTrue(messages().contains("App foregrounded"))
        // Pausing and stopping the only activity moves the app to the background; a second of
        // looper time lets delayed lifecycle work log the line.
        controller.pause().stop()
        idle(1000)
        assertTrue(messages().contains("App backgrounded"))
    }

    private companion object {
        /**
         * These are the platform's keys for the requested permission names and their results.
         */
        const val PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        const val PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"
        /**
         * This must match the key OnboardingActivity reads for the voluntary flag.
         */
        const val ONBOARDING_VOLUNTARY = "com.belmevio.lightblueexplorer.intent.extra.IS_VOLUNTARY_ONBOARDING"
    }
}
