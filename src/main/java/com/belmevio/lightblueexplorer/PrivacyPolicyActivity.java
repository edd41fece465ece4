/*
 * Shows the app's privacy policy in a web view and keeps navigation inside the view only for pages
 * under the policy's own address. The constructor stores the policy URL and builds a lazily
 * computed base URL and a WebViewClient; onCreate attaches that client before loading the policy.
 * Links whose URL starts with the base stay in the view, and other links are sent to an external
 * app.
 */
package com.belmevio.lightblueexplorer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.databinding.PrivacyPolicyBinding;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import app.web.UrlHelper;

public final class PrivacyPolicyActivity extends AppCompatActivity {
  private final String privacyPolicyUrl;
  /**
   * Computed on the first navigation check and cached after that.
   */
  private final Lazy<String> baseUrlLazy;
  private PrivacyPolicyBinding binding;
  private final WebViewClient webViewClient;

  private final String getBaseUrl() {
    return this.baseUrlLazy.getValue();
  }

  @Override
  @SuppressLint({"SetJavaScriptEnabled"})
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.binding = PrivacyPolicyBinding.inflate(this.getLayoutInflater());
    setContentView(this.binding.getRoot());
    ActionBar actionBar = this.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setTitle(R.string.privacy_policy_title);
    }

    WebView webView = binding.privacyPolicyWebView;
    webView.setWebViewClient(this.webViewClient);
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    webView.loadUrl(UrlHelper.INSTANCE.getAppPrivacyPolicy());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled;
    if (item.getItemId() == android.R.id.home) {
      this.onBackPressed();
      handled = true;
    } else {
      handled = super.onOptionsItemSelected(item);
    }

    return handled;
  }

  /**
   * Runs before onCreate, so the client and the lazy base already exist when the web view is
   * configured.
   */
  public PrivacyPolicyActivity() {
    this.privacyPolicyUrl = UrlHelper.INSTANCE.getAppPrivacyPolicy();
    // The policy URL without its query string.
    this.baseUrlLazy = LazyKt.lazy(new Function0<String>() {
      @Override
      public String invoke() {
        String url = PrivacyPolicyActivity.this.privacyPolicyUrl;
        // Drops the query string; the third argument returns the whole URL when there is no "?",
        // so "p?x=1" gives "p" and "p" stays "p".
        return StringsKt.substringBefore(url, "?", url);
      }
    });
    // Links leaving the policy page are opened outside the app.
    this.webViewClient = new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(
          WebView view,
          WebResourceRequest request
      ) {
        boolean handled;
        // A missing request or URL returns false, which lets the web view load it normally.
        if (request != null && request.getUrl() != null) {
          String requestUrl = request.getUrl().toString();
          // A case-sensitive prefix test, so a link that only adds a fragment or query to the
          // base, such as the base plus "#top", returns false and stays in the web view.
          if (StringsKt.startsWith(requestUrl, PrivacyPolicyActivity.this.getBaseUrl(), false)) {
            handled = false;
          } else {
            Uri usablePrivacyUri = UrlHelper.INSTANCE.toExternalUri(request.getUrl());
            Intent openPrivacyPolicyUri = new Intent(Intent.ACTION_VIEW, usablePrivacyUri);
            PrivacyPolicyActivity.this.startActivity(openPrivacyPolicyUri);
            handled = true;
          }
        } else { handled = false; }

        return handled;
      } };
  }
}
