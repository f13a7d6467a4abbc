/*
 * Shows a non-cancelable dialog in which the user types a new password twice, with the title,
 * hint, minimum length, minimum score and scoring script all taken from a PasswordPolicy. Each
 * edit of the first field runs the policy's JavaScript scoring function on the whole text. The
 * result fills a strength bar, enables or disables the OK button and is stored in passwordScore.
 * The click handler reads passwordScore, checks both fields' lengths and that they match, then
 * starts a LoginTask with the new password. The dialog closes only when that task reports true.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import ir.talnorel.sn.content.LoginTask;
import ir.talnorel.sn.service.model.PasswordPolicy;
import ir.talnorel.social.service.SocialApiService;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.widget.ButtonEx;
import ir.talnorel.sn.widget.TextViewEx;

public class ChangePasswordDialog2 extends BaseAlertDialog {

    private EditText newPasswordField;
    private EditText repeatPasswordField;

    private PasswordPolicy userInfo;
    private Context context;
    private ButtonEx okButton;
    private TextViewEx titleView;
    private TextViewEx hintView;
    private TextViewEx messageView;
    private LinearLayout titleLayout;
    /**
     * Last score returned by the scoring script. It starts at Java's default 0, so unless the
     * policy's minimum score is below 0, OK is refused until a score arrives.
     */
    private int passwordScore;
    private ProgressBar strengthBar;

    /**
     * Without a policy the dialog runs on an empty one, as a server answer without its fields gives.
     */
    public ChangePasswordDialog2(Context context) {
        this(context, new PasswordPolicy());
    }

    /**
     * userInfo is read throughout initViews and the click handler, so it must be non-null.
     */
    public ChangePasswordDialog2(Context context, PasswordPolicy userInfo) {
        super(context, R.style.Theme_MyTheme_Dialog_Alert);
        this.userInfo = userInfo;
        this.initViews();
    }

    /**
     * Field initializers run right after the superclass constructor returns and before the
     * constructor body, so this listener already exists when initViews attaches it.
     */
    View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    // Because of &&, the repeat field is checked only when the new field passes.
                    if(Navigator.validateMinLength(newPasswordField, userInfo.getPasswordMinLength())&&
                            Navigator.validateMinLength(repeatPasswordField, userInfo.getPasswordMinLength())) {
                        if (newPasswordField.getText().toString().equals(repeatPasswordField.getText().toString())) {
                            // The comparison is strict, the same as in updatePasswordStrength.
                            // With a minimum score of 2, a score of 2 is refused and a score of 3
                            // is accepted.
                            if (passwordScore > userInfo.getPasswordMinScore()) {
                                new LoginTask(newPasswordField.getText().toString()).execute(getContext(), R.string.connecting, new com.koushikdutta.async.future.FutureCallback<Boolean>() {
                                    @Override
                                    public void onCompleted(Exception exception, Boolean aBoolean) {
                                        // A null or false result, or any exception, leaves the
                                        // dialog open. Since the dialog cannot be cancelled, the
                                        // user stays in it and can try again.
                                        if (aBoolean != null && aBoolean) {
                                            dismiss();
                                        }
                                    }
                                });
                            } else {
                                UiUtils.makeLongToast(getContext(), R.string.change_password_min_score_message).show();
                            }
                        } else {
                            UiUtils.makeLongToast(getContext(), R.string.message_new_password_conflict).show();
                        }
                    }
                    break;
            }
        }
    };

    private void initViews() {
        context = getContext();
        setContentView(R.layout.force_change_password_dialog);
        setTypeface(UiUtils.getDefaultTypeface());

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back presses and outside taps do not close the dialog, so a successful task is the only
        // path that dismisses it here.
        setCancelable(false);

        okButton = (ButtonEx) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(okClickListener);

        titleView = (TextViewEx) findViewById(R.id.txtTitle);
        hintView = (TextViewEx) findViewById(R.id.txtHint);
        messageView= (TextViewEx) findViewById(R.id.txtMessage);
        titleLayout = (LinearLayout) findViewById(R.id.ln_title);

        if (userInfo.getFormTitle() != null && !userInfo.getFormTitle().equals("")) {
            titleView.setText(userInfo.getFormTitle());
            titleView.setVisibility(View.VISIBLE);
        }
        else {
            titleView.setVisibility(View.GONE);
        }

        if (userInfo.getFormHint() != null && !userInfo.getFormHint().equals("")) {
            hintView.setText(userInfo.getFormHint());
            hintView.setVisibility(View.VISIBLE);
        }else {
            hintView.setVisibility(View.GONE);
        }
        // When the policy gives neither a title nor a hint, the whole custom title row is hidden
        // and the stock change-password title is used instead.
        if ((userInfo.getFormTitle() == null || userInfo.getFormTitle().equals("")) && (userInfo.getFormHint() == null || userInfo.getFormHint().equals(""))) {
            setTitle(getContext().getResources().getString(R.string.change_password_dialog_title));
            titleLayout.setVisibility(View.GONE);
        }

        newPasswordField = (EditText) findViewById(R.id.new_password);
        repeatPasswordField = (EditText) findViewById(R.id.repeat_new_password);
        strengthBar = (ProgressBar) findViewById(R.id.pbStrong);
        newPasswordField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                repeatPasswordField.setEnabled(true);
                // Every keystroke re-scores the full text. The callback arrives asynchronously, so
                // passwordScore can briefly lag behind what is in the field.
                updatePasswordStrength();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    // Scores the typed password with the policy's JavaScript scoring function
    private void updatePasswordStrength() {
        String password = newPasswordField.getText().toString();
        // A new evaluator is created for each call, which means one for every text change.
        com.evgenii.jsevaluator.JsEvaluator jsEvaluator = new com.evgenii.jsevaluator.JsEvaluator(context);
        jsEvaluator.callFunction(userInfo.getPasswordScoringFunction(), new com.evgenii.jsevaluator.interfaces.JsCallback() {
            @Override
            public void onResult(String string) {
                if (SocialApiService.debugEnabled)
                    Log.e("LOG", "jsEvaluator onResult: " + string);
               // The script must return an integer as text. Integer.parseInt accepts "3" but
               // throws on "3.5" or an empty result.
               passwordScore = Integer.parseInt(string);
                strengthBar.setProgress(passwordScore);

                // On a pass, OK gets the primary background and is enabled, and the message is
                // hidden with INVISIBLE, which keeps its space. On a fail, OK is greyed out and
                // disabled and the message is shown.
                if (passwordScore > userInfo.getPasswordMinScore()) {
                    okButton.setBackgroundResource(R.drawable.s_primary_selector);
                    okButton.setEnabled(true);
                    messageView.setVisibility(View.INVISIBLE);
                }
                else {

                    okButton.setBackgroundResource(R.color.deep_purple_200);
                    okButton.setEnabled(false);
                    messageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String string) {
                if (SocialApiService.debugEnabled)
                    Log.e("LOG", "jsEvaluator onResult: " + string);
            }
        }, userInfo.getPasswordScoringFunctionName(), password);
    }
}
