package app.scan

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.di.LoggerModule
import com.belmevio.lightblueexplorer.MainActivity
import com.belmevio.lightblueexplorer.R
import com.belmevio.lightblueexplorer.common.App
import com.belmevio.lightblueexplorer.network.RegisterUserEmailRequest
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * T9: the newsletter card on the Scan tab, through the real App, against the list-server stand-in
 * (stubs/ListServer.java) started here on a free port.
 */
@RunWith(RobolectricTestRunner::class)
class NewsletterCardJobsTest {

    companion object {
        private var server: Process? = null
        private var port = 0

        @BeforeClass
        @JvmStatic
        fun startListServer() {
            ListServerProcess.start().let { (process, listening) -> server = process; port = listening }
        }

        @AfterClass
        @JvmStatic
        fun stopListServer() {
            server?.destroy()
        }
    }

    private val app: App get() = RuntimeEnvironment.getApplication() as App
    /** newsletter.properties, its address pointed at the stand-in's port. */
    private val settings = LoggerModule.loadSettings().apply { setProperty("base_url", "http://127.0.0.1:$port/3.0/") }
    private lateinit var activity: MainActivity

    @Before
    fun bluetoothOn() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
    }

    /** The main screen, its Scan tab's newsletter client built from [settings]. */
    private fun open() {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
                    if (f is ScanFragment) f.mailChimpService = LoggerModule.create(settings).get()
                }
            }, false)
        activity = controller.setup().get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun online() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    private fun card(): View = activity.requireViewById(R.id.email_collector_card_view)

    private fun subscribe(email: String) {
        activity.requireViewById<EditText>(R.id.card_banner_email_field).setText(email)
        shadowOf(Looper.getMainLooper()).idle()
        activity.requireViewById<View>(R.id.email_subscribe_button).performClick()
    }

    /** Waits for the dialog the answer brings (the sign-up runs on an IO thread), and closes it. */
    private fun answer(): String {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            val dialog: AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
                return "${shadowOf(dialog).title}: ${shadowOf(dialog).message}"
            }
            Thread.sleep(25)
        }
        fail("no dialog")
        return ""
    }

    @Test
    fun subscribeNeedsAValidAddressAndANetwork() {
        open()
        assertEquals(View.VISIBLE, card().visibility)
        val button = activity.requireViewById<View>(R.id.email_subscribe_button)
        activity.requireViewById<EditText>(R.id.card_banner_email_field).setText("not-an-address")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(button.isEnabled)

        subscribe("reader@example.com")
        assertTrue(button.isEnabled)
        assertEquals("Network is offline: ${app.getString(R.string.device_not_connected_to_network)}", answer())
    }

    @Test
    fun aNewAddressIsSignedUpAndTheCardGoesForGood() {
        online()
        open()
        subscribe("new.reader@example.com")
        assertEquals("Thank you: ${app.getString(R.string.email_collector_success_message)}", answer())
        assertEquals(View.GONE, card().visibility)
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.email_collector_progress_bar_container).visibility)
        assertFalse(app.appPreferences.shouldShowEmailCollector())
    }

    @Test
    fun anAddressAlreadyOnTheListIsToldSoAndTheCardGoes() {
        runBlocking { LoggerModule.create(settings).get().registerUserEmail(RegisterUserEmailRequest("known@example.com")) }
        online()
        open()
        subscribe("Known@example.com")
        assertEquals("Oops: ${app.getString(R.string.email_collector_duplicate_email)}", answer())
        assertEquals(View.GONE, card().visibility)
    }

    @Test
    fun aRefusedSignUpSaysSoAndKeepsTheCard() {
        settings.setProperty("api_key", "revoked-key")
        online()
        open()
        subscribe("third.reader@example.com")
        assertEquals("Oops: ${app.getString(R.string.email_collector_generic_error)}", answer())
        assertEquals(View.VISIBLE, card().visibility)
        assertTrue(app.appPreferences.shouldShowEmailCollector())
    }

    @Test
    fun dismissHidesTheCardAlsoOnTheNextVisit() {
        open()
        activity.requireViewById<View>(R.id.card_banner_dismiss_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, card().visibility)
        assertNotEquals(-1L, app.appPreferences.getEmailCollectorDismissTime())

        open()
        assertEquals(View.GONE, card().visibility)
    }
}
