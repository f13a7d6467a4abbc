/*
 * Shows a dialog that cannot be cancelled. It renders the given HTML agreement text in a WebView
 * and offers agree and disagree buttons. The constructor builds the views at once, and
 * loadAgreement wraps the content in a styled right-to-left page that uses a bundled font. Both
 * buttons dismiss the dialog; only agreeing then opens the add-group screen through Navigator.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.widget.ButtonEx;

public class AgreementDialog extends BaseAlertDialog {
    private ButtonEx agreeButton;
    private ButtonEx disagreeButton;
    private WebView webView;
    private Context context;
    private String content;
    /**
     * Page prefix with a single %s slot, which loadAgreement fills with the text color through
     * String.format. imageStyle is kept outside this string because its "100%" would be read as a
     * format specifier.
     */
    public String htmlHeader = "<html><head>" +
            "<style type=\"text/css\">@font-face {" +
            "font-family: MyFont;" +
            "src: url(\"file:///android_asset/fonts/IranSans.ttf\")" +
            "}" +
            "body {" +
            "font-family: MyFont;" +
            "font-size: medium;" +
            "text-align: justify; line-height: 34px; color: %s;" +
            "}" +
            "</style></head><body dir='rtl'>";
    public String htmlFooter = "</body></html>";
    public String imageStyle = "<style>img{display: inline;height: auto;max-width: 100%;" +
            "</style>";

    public AgreementDialog(Context context, String content) {
        super(context, R.style.Theme_MyTheme_Dialog_Alert);
        this.context = context;
        this.content = content;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.agreement_add_group_dialog);
        setTypeface(UiUtils.getDefaultTypeface());
        // Back press and outside touches cannot close the dialog, so the user has to pick one of
        // the two buttons.
        setCancelable(false);
        webView = ((WebView) findViewById(R.id.web_view));
        agreeButton = ((ButtonEx) findViewById(R.id.btnAgreement));
        disagreeButton = ((ButtonEx) findViewById(R.id.btnDissAgreement));
        agreeButton.setOnClickListener(clickListener);
        disagreeButton.setOnClickListener(clickListener);


        loadAgreement();
    }

    private void loadAgreement() {
        // Example: the header's %s becomes #222222, giving dark gray body text. The content passes
        // through Navigator.cleanHtmlStyles before it is placed between the header and footer.
        String dummyHtml = String.format(htmlHeader, "#222222") + Navigator.cleanHtmlStyles(content) + htmlFooter;
        // imageStyle is prepended ahead of the html tag. The base URL and history URL are null,
        // and the page is decoded as UTF-8 text/html.
        webView.loadDataWithBaseURL(null, imageStyle + dummyHtml, "text/html", "UTF-8", null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultFontSize(16);
        // SINGLE_COLUMN makes the WebView fit the page to the view width instead of laying it out
        // wider.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    /**
     * One listener serves both buttons and dispatches on the view id; a click from any other id
     * does nothing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnDissAgreement:
                    dismiss();
                    break;
                case R.id.btnAgreement:
                    // The dialog is dismissed first, then the add-group screen opens with the
                    // context passed to the constructor.
                    dismiss();
                    Navigator.openAddGroup(context);
                    break;
            }
        }
    };
}
