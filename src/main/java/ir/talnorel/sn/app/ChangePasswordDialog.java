/*
 * Shows a dialog that changes the user's password. It collects the old password, the new password
 * and its repeat, and scores the new password by running a JavaScript function taken from the
 * PasswordPolicy. Editing the old password enables the new-password field. Editing the new
 * password enables the repeat field and starts an asynchronous scoring call. Each result is
 * written to passwordScore, and both the strength bar and the OK handler read that field. OK sends
 * the old and new passwords through a RequestTask, and the dialog dismisses itself only when that
 * request completes with true.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import ir.talnorel.sn.content.RequestTask;
import ir.talnorel.social.service.SocialApiService;
import ir.talnorel.sn.service.model.PasswordPolicy;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.widget.ButtonEx;
import ir.talnorel.sn.widget.TextViewEx;

public class ChangePasswordDialog extends BaseAlertDialog {

    private Context context;
    private EditText oldPasswordInput, newPasswordInput, repeatPasswordInput;
    private TextViewEx titleView, hintView, messageView;
    private LinearLayout titleLayout;
    private ButtonEx okButton, cancelButton;
    private ProgressBar strengthBar;
    /**
     * Holds the last score returned by the script. It stays 0 until the first result arrives, so
     * an OK click before any scoring compares 0 against the minimum score.
     */
    private int passwordScore;
    /**
     * Supplies the title, hint, minimum length, minimum score, scoring script and the name of the
     * function to call in that script.
     */
    private PasswordPolicy config;

    /**
     * Without a policy the dialog runs on an empty one, as a server answer without its fields gives.
     */
    public ChangePasswordDialog(Context context) {
        this(context, new PasswordPolicy());
    }

    public ChangePasswordDialog(Context context, PasswordPolicy config) {
        super(context, R.style.Theme_MyTheme_Dialog_Alert);
        // config must be assigned before initViews runs, because initViews reads the title,
        // hint and scoring settings from it.
        this.config = config;
        initViews();
    }

    private void initViews() {
        // Cached so updatePasswordStrength can build a JsEvaluator on each keystroke.
        this.context = getContext();
        setContentView(R.layout.new_change_password_dialog);
        setTypeface(UiUtils.getDefaultTypeface());

        // Applied after setContentView so the window spans the full width while its height follows
        // the content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setCancelable(true);

        oldPasswordInput = (EditText) findViewById(R.id.old_password);
        //============buttons==================
        okButton = (ButtonEx) findViewById(R.id.btn_ok);
        cancelButton = (ButtonEx) findViewById(R.id.btn_cancel);
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        //==========title bar======================
        titleView = (TextViewEx) findViewById(R.id.txtTitle);
        hintView = (TextViewEx) findViewById(R.id.txtHint);
        messageView = (TextViewEx) findViewById(R.id.txtMessage);
        titleLayout = (LinearLayout) findViewById(R.id.ln_title);
        // Show title and hint only when the config provides them
        if (config.getFormTitle() != null && !config.getFormTitle().equals("")) {
            titleView.setText(config.getFormTitle());
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (config.getFormHint() != null && !config.getFormHint().equals("")) {
            hintView.setText(config.getFormHint());
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
        // When both title and hint are absent, the dialog's own window title is used and the whole
        // title bar layout is hidden. When only one is present, the layout stays visible with that
        // single view.
        if ((config.getFormTitle() == null || config.getFormTitle().equals("")) && (config.getFormHint() == null || config.getFormHint().equals(""))) {
            this.setTitle(getContext().getResources().getString(R.string.change_password_dialog_title));
            titleLayout.setVisibility(View.GONE);
        }

        newPasswordInput = (EditText) findViewById(R.id.new_password);
        repeatPasswordInput = (EditText) findViewById(R.id.repeat_new_password);
        strengthBar = (ProgressBar) findViewById(R.id.pbStrong);

        oldPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit enables the new-password field, and nothing here disables it again.
                newPasswordInput.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Every change to the new password enables the repeat field and rescores the text through
        // updatePasswordStrength.
        newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                repeatPasswordInput.setEnabled(true);
                updatePasswordStrength();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // Scores the new password with the config's script and updates the strength bar and OK button
    private void updatePasswordStrength() {
        // The text is read at the moment of the change. Each call gets its own JsEvaluator, and
        // each result overwrites passwordScore when it arrives.
        String text = newPasswordInput.getText().toString();
        com.evgenii.jsevaluator.JsEvaluator jsEvaluator = new com.evgenii.jsevaluator.JsEvaluator(context);
        // The script source is evaluated, and the named function is called with the new password
        // text as its single argument. The result comes back as a string in onResult.
        jsEvaluator.callFunction(config.getPasswordScoringFunction(),
                new com.evgenii.jsevaluator.interfaces.JsCallback() {
                    @Override
                    public void onResult(final String msg) {
                        if (SocialApiService.debugEnabled)
                            Log.e("LOG", "jsEvaluator onResult: " + msg);
                        // The script's result must be a base-10 integer string for parseInt. The
                        // same number sets the bar's progress and decides the OK state.
                        passwordScore = Integer.parseInt(msg);
                        strengthBar.setProgress(passwordScore);
                        // The comparison is strictly greater than. With a minimum of 2, a score of
                        // 2 keeps OK disabled and shows the message, while a score of 3 enables
                        // OK.
                        if (passwordScore > config.getPasswordMinScore()) {
                            okButton.setBackgroundResource(R.drawable.s_primary_selector);
                            okButton.setEnabled(true);
                            messageView.setVisibility(View.INVISIBLE);
                        } else {
                            okButton.setBackgroundResource(R.color.deep_purple_200);
                            okButton.setEnabled(false);
                            messageView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(String s) {
                        if (SocialApiService.debugEnabled)
                            Log.e("LOG", "jsEvaluator onResult: " + s);
                    }
                }, config.getPasswordScoringFunctionName(), text);
    }

    /**
     * One listener serves both OK and Cancel, dispatched by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_ok:
                    //validation on 3 edit text
                    if (Navigator.validateNotEmpty(oldPasswordInput) && Navigator.validateMinLength(newPasswordInput, config.getPasswordMinLength()) && Navigator.validateMinLength(repeatPasswordInput, config.getPasswordMinLength())) {
                        // This is an exact string comparison. A mismatch shows a toast and stops
                        // before the score is checked.
                        if (!newPasswordInput.getText().toString().equals(repeatPasswordInput.getText().toString())) {
                            UiUtils.makeLongToast(getContext(), R.string.message_new_password_conflict).show();
                            break;
                        }
                        // The same strict rule as in onResult is applied again here, using the
                        // last stored score.
                        if (passwordScore > config.getPasswordMinScore()) {
                            // The old password is passed first and the new password second.
                            RequestTask task = new RequestTask(oldPasswordInput.getText().toString(), newPasswordInput.getText().toString());
                            task.execute(getContext(), R.string.connecting, new com.koushikdutta.async.future.FutureCallback<Boolean>() {
                                @Override
                                public void onCompleted(Exception e, Boolean result) {
                                    // A null or false result leaves the dialog open so the user
                                    // can try again. The exception argument is not read.
                                    if (result != null && result == true) {
                                        ChangePasswordDialog.this.dismiss();
                                    }
                                }
                            });
                        } else {
                            UiUtils.makeLongToast(getContext(), R.string.change_password_min_score_message).show();
                        }
                    }
                    break;
                case R.id.btn_cancel:
                    // Cancel dismisses without sending any request.
                    ChangePasswordDialog.this.dismiss();
                    break;
            }
        }
    };
}
