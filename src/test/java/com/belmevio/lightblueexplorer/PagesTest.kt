/*
 * Checks the app's static pages: privacy policy, about and acknowledgements each load their page
 * into a WebView, and the device capabilities screen shows values read from this device. request()
 * builds the smallest WebResourceRequest needed to ask a page's WebViewClient whether a link stays
 * in the view; a link that leaves the page must be opened by an ACTION_VIEW intent with the in_app
 * query parameter removed. The about page's menu is driven by calling onOptionsItemSelected
 * directly with RoboMenuItem objects.
 */
package com.belmevio.lightblueexplorer

import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import app.web.UrlHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class PagesTest {

    /**
     * A main-frame GET with a user gesture and no redirect or headers, so only the URL decides how
     * the client answers.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun privacyPolicyLoadsItsPageAndSendsOutsideLinksToAView() {
        val activity = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.privacy_policy_web_view)!!
        val shadowWebView = shadowOf(webView)
        // The page address comes from UrlHelper, so the test does not pin its text.
        assertEquals(UrlHelper.appPrivacyPolicy, shadowWebView.lastLoadedUrl)
        assertEquals(activity.getString(R.string.privacy_policy_title), activity.supportActionBar!!.title)

        val client = shadowWebView.webViewClient
        // A page under the policy's address stays in the view.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("file:///android_asset/privacy_policy.html#usage")))
        assertNull(shadowOf(activity).nextStartedActivity)

        // Any other link opens outside, without the in-app marker.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://example.org/terms?in_app=true&x=1")))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // Only the in_app parameter is removed; the other query parameter stays in place.
        assertEquals("https://example.org/terms?x=1", started.dataString)
    }

    @Test
    fun aboutShowsItsPageAndItsMenuOpensAcknowledgementsPrivacyAndTheContactMail() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.about_web_view)!!
        assertEquals(UrlHelper.aboutUrl, shadowOf(webView).lastLoadedUrl)
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request("https://example.org/?in_app=true")))
        // When in_app was the only parameter, the question mark is removed with it.
        assertEquals("https://example.org/", shadowOf(activity).nextStartedActivity.dataString)

        // The menu is never inflated here: the handler is called directly with a fake item
        // carrying only an id.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_acknowledgements))
        assertEquals(AcknowledgementsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_privacy_policy))
        assertEquals(PrivacyPolicyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_contact_us))
        // The contact item starts a chooser that wraps a SENDTO intent with a mailto address.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
    }

    @Test
    fun acknowledgementsShowsItsPage() {
        val activity = Robolectric.buildActivity(AcknowledgementsActivity::class.java).setup().get()
        // The WebView has no id, so it is taken as the first child of the content frame.
        val webView = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        assertEquals(UrlHelper.acknowledgementsUrl, shadowOf(webView).lastLoadedUrl)
        // The acknowledgements asset must exist at the root of the app's assets.
        assertTrue(RuntimeEnvironment.getApplication().assets.list("")!!.contains("acknowledgements.html"))
    }

    @Test
    fun deviceCapabilitiesShowsThisDevicesValues() {
        val app = RuntimeEnvironment.getApplication()
        // BLE support is switched on before the screen is built, so its yes/no row is known in
        // advance.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val activity = Robolectric.buildActivity(DeviceCapabilitiesActivity::class.java).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        fun yesNo(value: Boolean) = app.getString(if (value) R.string.yes else R.string.no)

        assertEquals(Build.VERSION.RELEASE, text(R.id.android_version_view))
        assertEquals(Build.MODEL, text(R.id.model_view))
        assertEquals(Build.MANUFACTURER, text(R.id.manufacturer_view))
        assertEquals(app.getString(R.string.yes), text(R.id.ble_supported_view))
        // The PHY rows are compared with what the shadow adapter reports, not with fixed answers.
        assertEquals(yesNo(adapter.isLe2MPhySupported), text(R.id.le2m_phy_view))
        assertEquals(yesNo(adapter.isLeCodedPhySupported), text(R.id.coded_phy_view))
    }
}
