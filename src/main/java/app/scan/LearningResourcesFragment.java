/*
 * Shows the learning resources page in a WebView with JavaScript enabled. loadUrlIfNotLoaded loads
 * the page on the UI thread until a load has counted as done. onPageFinished counts a load as done
 * only when the network is available and the finished URL starts with the page URL minus its query
 * string. It then runs a script that hides parts of the site. Links outside that prefix open
 * through an ACTION_VIEW intent instead of inside the WebView.
 */
package app.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.bytes.ContextUtils;
import app.databinding.LearnFragmentBinding;
import app.ui.BaseFragment;
import app.web.UrlHelper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class LearningResourcesFragment extends BaseFragment {

    private LearnFragmentBinding binding;

    /**
     * Read once in the constructor from UrlHelper and fixed for the fragment's life.
     */
    private final String url;

    /**
     * The page URL cut at its first question mark, worked out on first use. Example: page?lang=en
     * yields page, and a URL with no ? is returned whole.
     */
    private final Lazy<String> urlPrefixLazy;

    /**
     * Written only by onPageFinished while online, so a finish while offline leaves the previous
     * value, and an online finish outside the prefix resets it to false.
     */
    private boolean pageLoaded;

    private final WebViewClient webViewClient;

    /**
     * Used by hideSiteChrome; it returns null once the view has been destroyed.
     */
    public static final LearnFragmentBinding getBinding(LearningResourcesFragment learningResourcesFragment) {
        return learningResourcesFragment.binding;
    }

    private final String getCachedUrlPrefix() {
        return urlPrefixLazy.getValue();
    }

    /**
     * Hides the site's masthead and blog header inside the web view.
     */
    private static final void hideSiteChrome(LearningResourcesFragment fragment) {
        LearnFragmentBinding binding = getBinding(fragment);
        WebView webView = null;
        if (binding != null) {
            webView = binding.learnWebView;
        }
        if (webView != null) {
            // A javascript: URL only runs because onViewCreated enabled JavaScript. If the
            // masthead element is missing, the first statement throws in the page and the blog
            // header stays visible too.
            webView.loadUrl("javascript:(function() { document.getElementById('masthead').style.display='none';document.getElementsByClassName('blog-header')[0].style.display='none';})()");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LearnFragmentBinding binding = this.binding;
        WebView webView = null;
        if (binding != null) {
            webView = binding.learnWebView;
        }
        if (webView != null) {
            // The client must be installed before the first load, so that the prefix check and the
            // link handling apply to it.
            webView.setWebViewClient(this.webViewClient);
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    public final void loadUrlIfNotLoaded() {
        if (!this.pageLoaded) {
            // Posted to the UI thread because WebView methods must run there.
            requireActivity().runOnUiThread(() -> loadUrl(LearningResourcesFragment.this));
        }
    }

    private static final void loadUrl(LearningResourcesFragment fragment) {
        WebView webView;
        LearnFragmentBinding binding = fragment.binding;
        if (binding == null) {
            webView = null;
        } else {
            webView = binding.learnWebView;
        }
        if (webView != null) {
            // Does nothing if the view was destroyed before the posted task ran.
            webView.loadUrl(fragment.url);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        this.binding = LearnFragmentBinding.inflate(inflater, container, false);
        LearnFragmentBinding binding = this.binding;
        if (binding == null) {
            rootView = null;
        } else {
            rootView = binding.getRoot();
        }
        return rootView;
    }

    public LearningResourcesFragment() {
        this.url = UrlHelper.INSTANCE.getLearningResources();
        this.urlPrefixLazy = LazyKt.lazy(new Function0<String>() {
            @Override
            public final String invoke() {
                String url = LearningResourcesFragment.getUrl(LearningResourcesFragment.this);
                return StringsKt.substringBefore(url, "?", url);
            }
        });
        this.webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                boolean online = false;
                Context context = LearningResourcesFragment.this.getContext();
                // A finish while offline leaves pageLoaded unchanged, so a later
                // loadUrlIfNotLoaded still tries again.
                if (context != null && ContextUtils.isNetworkAvailable(context)) {
                    online = true;
                }
                if (online) {
                    boolean value;
                    if(url == null) {
                        value = false;
                    } else if (StringsKt.startsWith(url, LearningResourcesFragment.getUrlPrefix(LearningResourcesFragment.this), false)) {
                        value = true;
                    } else {
                        value = false;
                    }
                    LearningResourcesFragment.setPageLoaded(LearningResourcesFragment.this, value);
                    if (LearningResourcesFragment.isPageLoaded(LearningResourcesFragment.this)) {
                        // The hide script runs only after a page within the prefix has finished.
                        LearningResourcesFragment.this.requireActivity().runOnUiThread(() -> hideSiteChrome(LearningResourcesFragment.this));
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load the request itself; true means it was
                // handed to another app via toExternalUri.
                Uri uri = request == null ? null : request.getUrl();
                if (uri != null) {
                    String requestUrl = request.getUrl().toString();
                    // Links leaving the learning resources site open in an external app
                    if (!StringsKt.startsWith(requestUrl, LearningResourcesFragment.getUrlPrefix(LearningResourcesFragment.this), false)) {
                        Uri externalUri = UrlHelper.INSTANCE.toExternalUri(request.getUrl());
                        LearningResourcesFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, externalUri));
                        return true;
                    }
                }
                return false;
            }
        };
    }

    public static final boolean isPageLoaded(LearningResourcesFragment learningResourcesFragment) {
        return learningResourcesFragment.pageLoaded;
    }

    public static final void setPageLoaded(LearningResourcesFragment learningResourcesFragment, boolean pageLoaded) {
        learningResourcesFragment.pageLoaded = pageLoaded;
    }

    public static final String getUrlPrefix(LearningResourcesFragment learningResourcesFragment) {
        return learningResourcesFragment.getCachedUrlPrefix();
    }

    public static final String getUrl(LearningResourcesFragment learningResourcesFragment) {
        return learningResourcesFragment.url;
    }
}
