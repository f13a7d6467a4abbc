/*
 * Shows a dialog that the user cannot cancel. It renders the agreement text as right-to-left HTML
 * in a WebView, with a checkbox and an agree button below it. The constructor stores the text and
 * then builds the views, and loadAgreement wraps the text between htmlHead and htmlFoot before
 * loading it. One listener serves both controls. The checkbox switches the button's enabled state
 * and background colour. The button runs a LoadMessageTask and closes the dialog only when the
 * task reports true.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import ir.talnorel.sn.content.LoadMessageTask;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.widget.ButtonEx;
import ir.talnorel.sn.widget.ChoiceView;
import ir.talnorel.sn.widget.TextViewEx;

public class AgreementDialog2 extends BaseAlertDialog {

    private Context context;
    private WebView webView;
    private ButtonEx agreeButton;
    private TextViewEx titleView;
    private ChoiceView agreementCheckbox;
    private String agreementText;



    /**
     * This is a format string. Its single %s takes the CSS colour of the body text, so it must go
     * through String.format before use. Any other percent sign added here would be read as a
     * format specifier.
     */
    public String htmlHead = "<html><head><style type=\"text/css\">@font-face {" +
            "font-family: MyFont;" +
            "src: url(\"file:///android_asset/fonts/IranSans.ttf\")}" +
            "body {" +
            "font-family: MyFont;" +
            "font-size: medium;" +
            "text-align: justify; " +
            "line-height: 34px; color: %s;}</style></head>" +
            "<body dir='rtl'>";
    public String htmlFoot = "</body></html>";
    /**
     * This string is prepended without formatting, so its literal "100%" is never parsed as a
     * format specifier.
     */
    public String cssStyle = "<style>img{display: inline;height: auto;max-width: 100%;</style>";


    /**
     * Creates the dialog showing the given agreement text.
     */
    public AgreementDialog2(Context context, String agreementText) {

        super(context, R.style.Theme_MyTheme_Dialog_Alert);
        this.context = context;
        this.agreementText = agreementText;
        // This runs only after agreementText is assigned, because initViews ends by calling
        // loadAgreement, which reads that field.
        initViews();
    }

    /**
     * Sets up the layout, the title, the agree button and the checkbox.
     */
    private void initViews() {

        setContentView(R.layout.agreement_dialog);
        setTypeface(UiUtils.getDefaultTypeface());
        // With cancel disabled, the back key does not close the dialog, and the agree path is the
        // only way out.
        setCancelable(false);

        webView = (WebView) findViewById(R.id.web_view);
        agreeButton = (ButtonEx) findViewById(R.id.btnAgreement);
        // The button and the checkbox share clickListener, which tells them apart by view id.
        agreeButton.setOnClickListener(clickListener);

        titleView = (TextViewEx) findViewById(R.id.txt_title);
        titleView.setText(context.getResources().getString(R.string.agreement_title_page1) + "\n" +
                          context.getResources().getString(R.string.agreement_title_page2));

        agreementCheckbox = (ChoiceView) findViewById(R.id.chkAgreement);
        agreementCheckbox.setOnClickListener(clickListener);
        agreementCheckbox.setText(getContext().getString(R.string.agreement_title_chk));

        loadAgreement();
    }

    private void loadAgreement() {
        // For example, formatting with "#222222" produces "color: #222222;" in the body rule. The
        // cleaned agreement text then sits inside the right-to-left body.
        String url = String.format(htmlHead, "#222222")
                + Navigator.cleanHtmlStyles(agreementText)
                + htmlFoot;

        // The style block goes in front of the html tag, and the data is loaded with no base URL.
        // The font is still referenced through its absolute asset URL in htmlHead.
        webView.loadDataWithBaseURL(null, cssStyle + url, "text/html", "UTF-8", null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultFontSize(16);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    /**
     * Responsible to receive clicks and tabs on dialog UI elements.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btnAgreement:

                    LoadMessageTask loadMessageTask = new LoadMessageTask();
                    loadMessageTask.execute(getContext(), R.string.connecting,
                            new com.koushikdutta.async.future.FutureCallback<Boolean>() {

                                @Override
                                public void onCompleted(Exception e, Boolean result) {
                                    // A null or false result, or an exception, leaves the dialog
                                    // open so the user can press the button again.
                                    if (result != null && result)
                                        dismiss();
                                }

                            });
                    break;
                case R.id.chkAgreement:
                    // The listener takes the click, so the checked state is toggled here by hand
                    // before it is read.
                    agreementCheckbox.toggle();
                    // Checked gives an enabled button on the red_500 background. Unchecked gives a
                    // disabled button on red_200.
                    if (agreementCheckbox.isChecked()) {
                        agreeButton.setBackgroundResource(R.color.red_500);
                        agreeButton.setEnabled(true);
                    } else {
                        agreeButton.setEnabled(false);
                        agreeButton.setBackgroundResource(R.color.red_200);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
