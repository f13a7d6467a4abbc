/*
 * Shows the change log in a non-cancelable dialog: the constructor inflates the layout and loads
 * change_log.html from the assets into a WebView after normalizing its text, and the dialog shows
 * itself once the page has finished loading. Only the OK button or its surrounding layout
 * dismisses it; if reading the asset fails, the error is printed and this code never shows the
 * dialog.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.PersianTextUtils;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.widget.ButtonEx;
import ir.talnorel.sn.widget.TextViewEx;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Normalizer;

public class WelcomeDialog extends BaseAlertDialog {
    private TextViewEx txtTitle;

    private ButtonEx btnOk;
    public LinearLayout btnOkLayout;

    private WebView webView;

    private Context context;

    public WelcomeDialog(Context context) {
        super(context, R.style.Theme_MyTheme_Dialog_Alert);
        // This must be set before initViews, which reads the assets through this context.
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.change_log_dialog);
        setTypeface(UiUtils.getDefaultTypeface());
        // With cancel disabled, back presses and outside taps do not close it, leaving
        // okClickListener as the way out.
        setCancelable(false);
        webView = (WebView) findViewById(R.id.web_view);
        loadChangeLog();
        btnOk = (ButtonEx) findViewById(R.id.btn_ok);
        btnOkLayout = (LinearLayout) findViewById(R.id.btn_ok_layout);
        btnOkLayout.setOnClickListener(okClickListener);
        btnOk.setOnClickListener(okClickListener);
        txtTitle = (TextViewEx) findViewById(R.id.txt_title);
        txtTitle.setVisibility(View.GONE);
    }

    /**
     * Attached to both the button and its layout so a tap anywhere in the button area dismisses;
     * as a field it is set before the constructor body runs initViews.
     */
    public View.OnClickListener okClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btn_ok_layout:
                case R.id.btn_ok:
                    dismiss();
                    break;
            }
        }
    };

    // Loads the change log from the assets; the dialog is shown once the page has rendered.
    private void loadChangeLog() {
        try {
            StringBuilder sb = new StringBuilder();

            InputStream fis = context.getAssets().open("change_log.html");
            BufferedReader br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine drops line breaks, so a newline is appended after each line.
                sb.append(line).append('\n');
            }
            br.close();

            String data = sb.toString();
            // NFC first composes letters with marks that have a precomposed form, so the next line
            // strips only nonspacing marks (Unicode category Mn) left standing alone, such as the
            // Arabic mark U+064E.
            data = Normalizer.normalize(data, Normalizer.Form.NFC);
            data = data.replaceAll("\\p{Mn}", "");
            data = PersianTextUtils.normalizePersian(data);
            // Zero-width non-joiners become spaces, tatweel becomes a hyphen and the Arabic
            // semicolon becomes a period.
            data = data.replace('\u200c', ' ');
            data = data.replace('\u0640', '-');
            data = data.replace('\u061b', '.');
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    show();
                }
            });

            // show is deferred to the onPageFinished set just above, which is why the client is
            // set before this load starts.
            webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
