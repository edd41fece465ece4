package com.belmevio.lightblueexplorer

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.web.UrlHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PagesTest {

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
        val webView = activity.findViewById<WebView>(R.id.privacy_policy_web_view)
        val shadowWebView = shadowOf(webView)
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
        assertEquals("https://example.org/terms?x=1", started.dataString)
    }
}
