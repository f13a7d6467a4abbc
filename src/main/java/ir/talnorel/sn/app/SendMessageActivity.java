package ir.talnorel.sn.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;

import ir.talnorel.sn.content.SendMessageTask;
import ir.talnorel.sn.service.model.Message;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.FileUtil;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.view.FileAttachmentView;
import ir.talnorel.social.service.ServiceApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a message: to the sender of "message" (a reply, JSON), to the person in "people" (JSON),
 * or to recipients chosen in MessageRecipientsActivity. Files can be attached. The message goes
 * out through SendMessageTask and the screen closes once it is sent.
 */
public class SendMessageActivity extends BaseActivity {
    private static final int REQUEST_RECIPIENTS = 30;
    private static final int REQUEST_FILE = 31;

    private TextView recipientsView;
    private EditText titleInput;
    private EditText bodyInput;
    private LinearLayout filesLayout;

    private List<Person> recipients = new ArrayList<Person>();
    private Message replyTo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.send_message_title);
        setContentView(R.layout.activity_send_message);

        recipientsView = (TextView) findViewById(R.id.recipients);
        titleInput = (EditText) findViewById(R.id.message_title);
        bodyInput = (EditText) findViewById(R.id.message_body);
        filesLayout = (LinearLayout) findViewById(R.id.files_layout);

        recipientsView.setOnClickListener(clickListener);
        findViewById(R.id.add_attachment).setOnClickListener(clickListener);
        findViewById(R.id.send_message).setOnClickListener(clickListener);

        String messageJson = getIntent().getStringExtra("message");
        String personJson = getIntent().getStringExtra("people");
        if (messageJson != null) {
            replyTo = ServiceApi.getGson().fromJson(messageJson, Message.class);
            recipients.add(replyTo.getSender());
            titleInput.setText(replyTo.getTitle());
        } else if (personJson != null) {
            recipients.add(ServiceApi.getGson().fromJson(personJson, Person.class));
        }
        showRecipients();
    }

    private void showRecipients() {
        List<String> names = new ArrayList<String>();
        for (Person person : recipients)
            names.add(person.getName2());
        recipientsView.setText(TextUtils.join(getString(R.string.comma), names));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.recipients:
                    Intent intent = new Intent(SendMessageActivity.this, MessageRecipientsActivity.class)
                            .putExtra("people", ServiceApi.getGson().toJson(recipients));
                    startActivityForResult(intent, REQUEST_RECIPIENTS);
                    break;
                case R.id.add_attachment:
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                            .addCategory(Intent.CATEGORY_OPENABLE), REQUEST_FILE);
                    break;
                case R.id.send_message:
                    sendMessage();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null)
            return;

        switch (requestCode) {
            case REQUEST_RECIPIENTS:
                List<Person> chosen = ServiceApi.getGson().fromJson(data.getStringExtra("people"),
                        new TypeToken<ArrayList<Person>>() {
                        }.getType());
                recipients.clear();
                if (chosen != null)
                    recipients.addAll(chosen);
                showRecipients();
                break;
            case REQUEST_FILE:
                FileAttachmentView fileView = new FileAttachmentView(this);
                fileView.setFile(new File(FileUtil.getPath(this, data.getData())));
                filesLayout.addView(fileView);
                break;
        }
    }

    private void sendMessage() {
        if (recipients.isEmpty()) {
            DialogHelper.showInfo(this, R.string.select_a_recipient);
            return;
        }
        if (!Navigator.validateNotEmpty(titleInput) || !Navigator.validateNotEmpty(bodyInput))
            return;

        List<File> files = new ArrayList<File>();
        for (int i = 0; i < filesLayout.getChildCount(); i++)
            files.add(((FileAttachmentView) filesLayout.getChildAt(i)).getFile());

        new SendMessageTask(recipients, titleInput.getText().toString(), bodyInput.getText().toString(),
                replyTo, files).execute(this, R.string.sending, new FutureCallback<Boolean>() {
            @Override
            public void onCompleted(Exception e, Boolean sent) {
                if (sent != null && sent)
                    finish();
            }
        });
    }
}
