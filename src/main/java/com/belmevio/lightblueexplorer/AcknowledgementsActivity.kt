/*
 * Shows the acknowledgements page in a full-screen WebView and hands main-frame link taps to
 * another app through an ACTION_VIEW intent.
 */
package com.belmevio.lightblueexplorer

import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.BaseActivity
import app.web.UrlHelper

/**
 * Shows the acknowledgements page (the libraries the app is built on) like About shows its page:
 * links on it open outside the app.
 */
class AcknowledgementsActivity : BaseActivity() {

    /**
     * Returning true for every request stops the WebView from navigating itself; only main-frame
     * requests launch an activity, any other request is simply dropped.
     */
    private val linkClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (request != null && request.isForMainFrame) {
                startActivity(Intent(Intent.ACTION_VIEW, UrlHelper.toExternalUri(request.url)))
            }
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        // The action bar may be absent, so the up button and title are set only when it exists.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setTitle(R.string.acknowledgements_title)
        }
        webView.webViewClient = linkClient
        webView.loadUrl(UrlHelper.acknowledgementsUrl)
    }
}
