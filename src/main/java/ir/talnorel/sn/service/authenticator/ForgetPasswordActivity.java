/*
 * Offers password recovery by SMS or by email for the username passed in the user_name extra. One
 * shared click listener dispatches on the clicked view's id: go_back finishes, and each reset
 * button opens an InputDialog with a keyboard type and an InputValidator kind. The entered value
 * goes, with the username and the chosen InviteMethod, to a PasswordRecoveryTask, which shows a
 * sending message while it runs. The activity closes only when the task reports no exception and a
 * true result, so after a failure the user can retry or pick the other method.
 */
package ir.talnorel.sn.service.authenticator;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.koushikdutta.async.future.FutureCallback;

import ir.talnorel.sn.app.InputDialog;
import ir.talnorel.sn.content.PasswordRecoveryTask;
import ir.talnorel.sn.service.model.InviteMethod;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.InputValidator;

public class ForgetPasswordActivity extends Activity {
    /**
     * Set in onCreate from the extra and used by both recovery paths; null when the extra is
     * absent.
     */
    private String userName;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.go_back:
                    finish();
                    break;
                case R.id.reset_by_sms:
                    // Phone keyboard and MOBILE_NUMBER validation for the mobile number.
                    InputDialog dialog = new InputDialog(ForgetPasswordActivity.this)
                            .setInputType(InputType.TYPE_CLASS_PHONE)
                            .setInputKind(InputValidator.MOBILE_NUMBER)
                            .setCallback(new InputDialog.InputDialogListener() {
                                @Override
                                public void onInputEntered(String input) {
                                    PasswordRecoveryTask task = new PasswordRecoveryTask(userName, InviteMethod.BySMS, input);
                                    task.execute(ForgetPasswordActivity.this, R.string.sending, new FutureCallback<Boolean>() {
                                        @Override
                                        public void onCompleted(Exception e, Boolean aBoolean) {
                                            if (e == null && aBoolean)
                                                finish();
                                        }
                                    });
                                }
                            });
                    dialog.setHint(R.string.hint_your_mobile);
                    dialog.show();
                    break;
                case R.id.reset_via_email:
                    // Reuses the dialog variable declared in the SMS case, since all switch cases
                    // share one scope; this dialog asks for an email address with suggestions
                    // turned off.
                    dialog = new InputDialog(ForgetPasswordActivity.this)
                            .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                            .setInputKind(InputValidator.EMAIL)
                            .setCallback(new InputDialog.InputDialogListener() {
                                @Override
                                public void onInputEntered(String input) {
                                    PasswordRecoveryTask task = new PasswordRecoveryTask(userName, InviteMethod.ViaEmail, input);
                                    task.execute(ForgetPasswordActivity.this, R.string.sending, new FutureCallback<Boolean>() {
                                        @Override
                                        public void onCompleted(Exception e, Boolean aBoolean) {
                                            if (e == null && aBoolean)
                                                finish();
                                        }
                                    });
                                }
                            });
                    dialog.setHint(R.string.hint_your_email);
                    dialog.show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        userName = getIntent().getStringExtra("user_name");
        Button resetViaSMS = (Button) findViewById(R.id.reset_by_sms);
        Button resetViaEmail = (Button) findViewById(R.id.reset_via_email);
        Button goBack = (Button) findViewById(R.id.go_back);
        resetViaSMS.setOnClickListener(clickListener);
        resetViaEmail.setOnClickListener(clickListener);
        goBack.setOnClickListener(clickListener);
    }
}
