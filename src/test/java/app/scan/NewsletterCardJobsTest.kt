/*
 * Tests the email sign-up card on the main screen end to end. Each test opens MainActivity with
 * Bluetooth on, types an address, taps subscribe and waits for the answer dialog. A list-server
 * process is started only in tests that need a reachable server, and stopListServer kills it. The
 * network is reported online through the connectivity shadow only where online() is called. The
 * outcomes covered are offline, a new address, a duplicate address, a refused key and an
 * unreachable server, plus a dismiss that must persist to the next open.
 */
package app.scan

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.di.MailChimpModule
import com.belmevio.lightblueexplorer.MainActivity
import com.belmevio.lightblueexplorer.R
import com.belmevio.lightblueexplorer.common.App
import com.belmevio.lightblueexplorer.network.RegisterUserEmailRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * T9: the newsletter card on the Scan tab, through the real App and the client its component injects,
 * against the list-server stand-in (stubs/ListServer.java) started on the address newsletter.properties names.
 */
@RunWith(RobolectricTestRunner::class)
class NewsletterCardJobsTest {

    /**
     * Stays null in tests that start no server, and stopListServer then does nothing.
     */
    private var server: Process? = null

    @After
    fun stopListServer() {
        // waitFor after destroy waits until the process has exited, so the next test can start its
        // own server on the same configured address.
        server?.apply { destroy(); waitFor() }
    }

    /**
     * A getter, so every access returns the App of the current test's environment.
     */
    private val app: App get() = RuntimeEnvironment.getApplication() as App
    private lateinit var activity: MainActivity

    @Before
    fun bluetoothOn() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
    }

    private fun open() {
        // setup() takes the activity through create, start and resume. Idling the main looper
        // afterwards lets posted UI work finish before any view is checked.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun online() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Gives the active network the internet capability; without this, the sign-up reports
        // offline, as subscribeNeedsAValidAddressAndANetwork expects.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    private fun card(): View = activity.requireViewById(R.id.email_collector_card_view)

    private fun subscribe(email: String) {
        activity.requireViewById<EditText>(R.id.card_banner_email_field).setText(email)
        // Idles so the text change can update the button before the click.
        shadowOf(Looper.getMainLooper()).idle()
        activity.requireViewById<View>(R.id.email_subscribe_button).performClick()
    }

    /** Waits for the dialog the answer brings (the sign-up runs on an IO thread), and closes it. */
    private fun answer(): String {
        // Polls up to 200 times with 25 ms sleeps, about five seconds in all, because the answer
        // comes from another thread and shows only once the main looper runs it.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            val dialog: AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
                // The dialog is dismissed before returning, so the next call cannot find it still
                // showing.
                return "${shadowOf(dialog).title}: ${shadowOf(dialog).message}"
            }
            Thread.sleep(25)
        }
        fail("no dialog")
        // Never reached after fail, but the function must still return a String.
        return ""
    }

    @Test
    fun subscribeNeedsAValidAddressAndANetwork() {
        open()
        assertEquals(View.VISIBLE, card().visibility)
        val button = activity.requireViewById<View>(R.id.email_subscribe_button)
        activity.requireViewById<EditText>(R.id.card_banner_email_field).setText("not-an-address")
        shadowOf(Looper.getMainLooper()).idle()
        // An address that is not valid keeps the subscribe button disabled.
        assertFalse(button.isEnabled)

        subscribe("reader@example.com")
        assertTrue(button.isEnabled)
        // online() is not called in this test, so the shadow reports no internet and the answer is
        // the offline dialog.
        assertEquals("Network is offline: ${app.getString(R.string.device_not_connected_to_network)}", answer())
    }

    @Test
    fun aNewAddressIsSignedUpAndTheCardGoesForGood() {
        server = ListServerProcess.start()
        online()
        open()
        subscribe("new.reader@example.com")
        assertEquals("Thank you: ${app.getString(R.string.email_collector_success_message)}", answer())
        assertEquals(View.GONE, card().visibility)
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.email_collector_progress_bar_container).visibility)
        // A successful sign-up also clears the preference, so the card stays hidden on later
        // opens.
        assertFalse(app.appPreferences.shouldShowEmailCollector())
    }

    @Test
    fun anAddressAlreadyOnTheListIsToldSoAndTheCardGoes() {
        server = ListServerProcess.start()
        // Registers the address through the injected client first, so the list already holds it
        // when the card submits it.
        runBlocking { MailChimpModule.create().get().registerUserEmail(RegisterUserEmailRequest("known@example.com")) }
        online()
        open()
        // This address differs from the registered one only in case, yet it is expected to count
        // as the same.
        subscribe("Known@example.com")
        assertEquals("Oops: ${app.getString(R.string.email_collector_duplicate_email)}", answer())
        assertEquals(View.GONE, card().visibility)
    }

    @Test
    fun aRefusedSignUpSaysSoAndKeepsTheCard() {
        // The server is given a key other than the configured one, so it refuses the client's
        // request.
        server = ListServerProcess.start(apiKey = "revoked-key")
        online()
        open()
        subscribe("third.reader@example.com")
        assertEquals("Oops: ${app.getString(R.string.email_collector_generic_error)}", answer())
        assertEquals(View.VISIBLE, card().visibility)
        // Unlike a success or a duplicate, a refusal leaves the card to be shown again.
        assertTrue(app.appPreferences.shouldShowEmailCollector())
    }

    @Test
    fun aListServerThatCannotBeReachedIsAFailure() {
        // No server is started, so nothing listens on the configured address.
        online()
        open()
        subscribe("fourth.reader@example.com")
        assertEquals("Oops: ${app.getString(R.string.email_collector_generic_error)}", answer())
        assertEquals(View.VISIBLE, card().visibility)
    }

    @Test
    fun dismissHidesTheCardAlsoOnTheNextVisit() {
        open()
        activity.requireViewById<View>(R.id.card_banner_dismiss_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, card().visibility)
        // The tap must store a dismiss time other than -1, which the next open reads.
        assertNotEquals(-1L, app.appPreferences.getEmailCollectorDismissTime())

        // A second activity on the same App reads the stored preference, so the card starts
        // hidden.
        open()
        assertEquals(View.GONE, card().visibility)
    }
}
