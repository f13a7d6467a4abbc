package ir.talnorel.sn.app;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.koushikdutta.async.future.FutureCallback;

import ir.talnorel.sn.content.SendViewPointTask;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;

/**
 * Sends the user's viewpoint (a title and a body) through SendViewPointTask and closes once it is
 * sent.
 */
public class FeedbackActivity extends BaseActivity {
    private EditText titleInput;
    private EditText bodyInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.feedback_screen_title);
        setContentView(R.layout.activity_feedback);

        titleInput = (EditText) findViewById(R.id.feedback_title);
        bodyInput = (EditText) findViewById(R.id.feedback_body);
        findViewById(R.id.send_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFeedback();
            }
        });
    }

    private void sendFeedback() {
        if (!Navigator.validateNotEmpty(titleInput) || !Navigator.validateNotEmpty(bodyInput))
            return;

        new SendViewPointTask(titleInput.getText().toString(), bodyInput.getText().toString())
                .execute(this, R.string.sending, new FutureCallback<Boolean>() {
                    @Override
                    public void onCompleted(Exception e, Boolean sent) {
                        if (sent != null && sent)
                            finish();
                    }
                });
    }
}
