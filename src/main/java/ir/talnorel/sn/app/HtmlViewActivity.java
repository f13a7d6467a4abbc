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
import ir.talnorel.sn.util.PersianTextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Normalizer;

/**
 * Renders an HTML asset file in a WebView
 */
public class HtmlViewActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Any failure while reading this asset, including a missing extra, is caught below and
		// leaves the WebView empty.
		final String assetUrl = getIntent().getStringExtra("asset_html");
		try {
			setTitle(getIntent().getStringExtra("title"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The layout must be set before findViewById below, because the frame the WebView joins
		// lives in this layout.
		this.setContentView(R.layout.activity_html_view);

		WebView webView = new WebView(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
		                                                                     FrameLayout.LayoutParams.MATCH_PARENT,
		                                                                     Gravity.CENTER);

		webView.setLayoutParams(layoutParams);
		webView.setWebViewClient(this.webViewClient);

		FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.html_view_root_layout);
		frameLayout.addView(webView);

		try {

			StringBuilder buf = new StringBuilder();
			InputStream json = getAssets().open(assetUrl);
			BufferedReader in = new BufferedReader(new InputStreamReader(json, "UTF-8"));
			String str;
			// readLine strips line terminators, so a newline is appended after each line.
			while ((str = in.readLine()) != null) {
				buf.append(str).append('\n');
			}

			in.close();

			String data = buf.toString();
			// NFC composes characters first, so the \p{Mn} pass strips only the nonspacing marks
			// that are still separate after composition.
			data = Normalizer.normalize(data, Normalizer.Form.NFC);
			data = data.replaceAll("\\p{Mn}", "");
			data = PersianTextUtils.normalizePersian(data);
			// U+200C (zero-width non-joiner) becomes a space, U+0640 (tatweel) a hyphen, and
			// U+061B (Arabic semicolon) a period.
			data = data.replace('\u200C', ' ');
			data = data.replace('\u0640', '-');
			data = data.replace('\u061b', '.');
			webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// check if it is app-specific url?
			boolean handled = false;
			
			final Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			
			if(scheme.equalsIgnoreCase("app")){
				if(uri.getHost().equalsIgnoreCase("feedback")){
					Navigator.openFeedback(HtmlViewActivity.this);
					handled = true;
				}else if(uri.getHost().equalsIgnoreCase("release_note")) {
					Navigator.openLatestChanges(HtmlViewActivity.this);
					handled = true;
				}
				
			}
			else if(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")){
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
				handled = true;
			}
			// The base WebViewClient returns false, so links matched by neither branch are loaded
			// by the WebView as usual.
			if(!handled)
				handled = super.shouldOverrideUrlLoading(view, url);
			return handled;

		}

	};
}
