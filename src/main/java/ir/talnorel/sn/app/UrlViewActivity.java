/*
 * Shows the page from the url extra in a WebView with JavaScript enabled and a transparent
 * background, titled from the title extra. Links are intercepted: app links with host feedback or
 * release_note open screens through Navigator, and http or https links go to an external viewer
 * through ACTION_VIEW. Any other link gets the default handling.
 */
package ir.talnorel.sn.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;

public class UrlViewActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String url = getIntent().getStringExtra("url");

        try {
            final String title = getIntent().getStringExtra("title");
            setTitle(title);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setContentView(R.layout.activity_html_view);
        final WebView webView = new WebView(this);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        webView.setLayoutParams(params);
        // Colour 0 is fully transparent, so the layout's background shows through the page.
        webView.setBackgroundColor(0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);

        final FrameLayout rootLayout = (FrameLayout) findViewById(R.id.html_view_root_layout);
        rootLayout.addView(webView);
        webView.loadUrl(url);
    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            final Uri uri = Uri.parse(url);
            final String schema = uri.getScheme();
            if (schema.equalsIgnoreCase("app")) {
                if (uri.getHost().equalsIgnoreCase("feedback")) {
                    Navigator.openFeedback(UrlViewActivity.this);
                    return true;
                } else if (uri.getHost().equalsIgnoreCase("release_note")) {
                    Navigator.openLatestChanges(UrlViewActivity.this);
                    return true;
                }
            } else if (schema.equalsIgnoreCase("http") || schema.equalsIgnoreCase("https")) {
                // Returning true after this stops the WebView from also loading the page itself.
                webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            }
            // Reached for other schemes and for app links with any other host.
            return super.shouldOverrideUrlLoading(webView, url);
        }
    };
}
