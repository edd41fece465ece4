/*
 * Shows the app's about page in a web view and offers menu actions for acknowledgements,
 * contacting by email and the privacy policy. onCreate sets up the up button and attaches
 * linkClient before loading the page, so links tapped on the page leave the app. The options menu
 * sends each item to a private helper that starts an intent; only the contact action also logs an
 * analytics event.
 */
package com.belmevio.lightblueexplorer;

import app.analytics.AnalyticsEvent;
import app.analytics.LightBlueAnalytics;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;

import app.databinding.AboutBinding;

import app.ui.BaseActivity;

import app.web.UrlHelper;

public final class AboutActivity extends BaseActivity {
  private AboutBinding binding;

  // Main-frame navigations are handed to an external app instead of the web view.
  private final WebViewClient linkClient = new WebViewClient() {
    // Both branches return true, so the web view never follows a navigation itself; a null request
    // or one for a sub-frame is dropped and nothing is opened.
    @Override
    public boolean shouldOverrideUrlLoading(
        WebView view,
        WebResourceRequest request
    ) { if (request != null && request.isForMainFrame()) {
      // The requested URI goes through UrlHelper.toExternalUri, and the viewing app gets that
      // result, not the raw request URL.
      Uri externalLink = UrlHelper.INSTANCE.toExternalUri(request.getUrl());
      Intent openLink = new Intent(Intent.ACTION_VIEW, externalLink);
      startActivity(openLink);
      return true;
    } else { return true; }
  } };

  /**
   * Only read through getLightBlueAnalytics and not assigned in this class, so it must be set from
   * outside before the contact action runs.
   */
  public LightBlueAnalytics lightBlueAnalytics;

  private void openAcknowledgements() {
    Intent acknowledgements = new Intent(this, AcknowledgementsActivity.class);
    startActivity(acknowledgements);
  }

  private void composeContactEmail() {
    // ACTION_SENDTO with a mailto: URI matches only apps that handle mail, and the chooser lets
    // the user pick one of them each time.
    Intent intent = new Intent(Intent.ACTION_SENDTO);
    intent.setData(Uri.parse("mailto:contact@mail.example"));
    startActivity(Intent.createChooser(
        intent,
        getString(R.string.compose_email_using))
    );
    // Logged with no extra parameters right after the chooser starts, whether or not a mail is
    // then sent.
    getLightBlueAnalytics().logEvent(AnalyticsEvent.CONTACT_US_TAPPED, null);
  }

  private void openPrivacyPolicy() {
    Intent privacyPolicyIntent = new Intent(this, PrivacyPolicyActivity.class);
    startActivity(privacyPolicyIntent);
  }

  public final LightBlueAnalytics getLightBlueAnalytics() {
    return this.lightBlueAnalytics;
  }

  @Override
  @SuppressLint({"SetJavaScriptEnabled"})
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.binding = AboutBinding.inflate(this.getLayoutInflater());
    setContentView(this.binding.getRoot());
    ActionBar actionBar = this.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setTitle(R.string.about_activity_title);
    }

    WebView webView = binding.aboutWebView;
    webView.setWebViewClient(this.linkClient);
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    webView.loadUrl(UrlHelper.INSTANCE.getAboutUrl());
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.getMenuInflater().inflate(R.menu.menu_about_activity, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home, the up arrow enabled in onCreate, acts like back; each of the three menu entries
    // returns true after its helper runs, and any other id goes to the superclass.
    switch(item.getItemId()) {
      case android.R.id.home:
        this.onBackPressed();
        return true;
      case R.id.menu_acknowledgements:
        this.openAcknowledgements();
        return true;
      case R.id.menu_contact_us:
        this.composeContactEmail();
        return true;
      case R.id.menu_privacy_policy:
        this.openPrivacyPolicy();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
