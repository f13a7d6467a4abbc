/*
 * A checkable person row used when picking post recipients, which talks to other views through the
 * greenrobot EventBus. bind sets the name, avatar and checked state, and remembers the currently
 * chosen recipient groups. A tap toggles the row and posts a BoolServiceEntry with EDIT. If the
 * recipients already hold the group with id publicType or hamBahshayeManType, a replace dialog
 * must be confirmed first, and BoolEntry events for those groups go out before the toggle.
 * eventListener unchecks the row when a REMOVE entry for a person with the same name arrives. Its
 * registration follows attach and detach.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.talnorel.sn.app.DialogHelper;
import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.service.model.CollectionGroup;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.shamim.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Selectable person entry (avatar + name) used when choosing post recipients.
 *
 */
public class SelectablePersonView extends FrameLayout implements Checkable {

    private CircleImageView avatar;
    private TextView nameText;

    private ImageView checkView;

    private Person person;
    /**
     * These defaults are replaced by bind's arguments, which may be null; the click handler checks
     * recipients for null before use.
     */
    private List<Person> people = new ArrayList<>();
    private List<CollectionGroup> recipients = new ArrayList<>();
    /**
     * The two group ids the click handler looks for in recipients: 1 here and -2 below. Either one
     * forces the replace dialog.
     */
    private int publicType = 1;

    private FrameLayout rootLayout;
    private Context context;

    private int hamBahshayeManType = -2;

    public SelectablePersonView(Context context) {
        this(context, null);
    }

    public SelectablePersonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectablePersonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.people_simple_item, this);
        this.context = getContext();

        // get a reference to child views
        avatar = (CircleImageView) findViewById(R.id.avatar);
        nameText = (TextView) findViewById(R.id.user_name);
        checkView = (ImageView) findViewById(R.id.check_view);
        rootLayout = (FrameLayout) findViewById(R.id.fl_root);

        // The listener is registered here and again in onAttachedToWindow. It is unregistered in
        // onDetachedFromWindow.
        de.greenrobot.event.EventBus.getDefault().register(eventListener);

        rootLayout.setOnClickListener(clickListener);
    }

    OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.fl_root:
                    // With null or empty recipients the tap skips the scan and toggles at once
                    // (the else branch below).
                    if (recipients != null && recipients.size() > 0) {
                        boolean isHaveOmoomi = false;
                        boolean isHaveHamBahsHayeMan = false;
                        // The whole list is scanned, so both flags can end up true.
                        for (int i = 0; i < recipients.size(); i++) {
                            if (recipients.get(i).getId() == publicType) {
                                isHaveOmoomi = true;
                            }
                            if (recipients.get(i).getId() == hamBahshayeManType) {
                                isHaveHamBahsHayeMan = true;
                            }
                        }
                        Log.e("LOG", "isHaveOmoomi: " + isHaveOmoomi);
                        Log.e("LOG", "isHaveHamBahsHayeMan: " + isHaveHamBahsHayeMan);
                        if (!isHaveOmoomi && !isHaveHamBahsHayeMan) {
                            toggle();
                            de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.BoolServiceEntry(isChecked(), person, ChangeAction.EDIT));
                        } else {
                            String postMessage = "";
                            // When both groups are present, the second assignment overwrites the
                            // first, so the hamBahshayeMan message is the one shown.
                            if (isHaveOmoomi) {
                                postMessage = context.getResources().getString(R.string.select_post_recipient_message_public_replacement);
                            }
                            if (isHaveHamBahsHayeMan) {
                                postMessage = context.getResources().getString(R.string.select_post_recipient_message_ham_bahshaye_man_replacement);
                            }
                            // Only the positive button changes anything. Any other choice just
                            // dismisses the dialog, leaving the row unchanged and posting nothing.
                            DialogHelper.showReplaceDialog(context, postMessage, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0,
                                                    int which) {
                                    arg0.dismiss();
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        if (recipients != null && recipients.size() > 0) {
                                            for (int i = 0; i < recipients.size(); i++) {
                                                // One BoolEntry(false, group, ADD) is posted for
                                                // each matching group. The local recipients list is
                                                // not changed here, so the listeners must act on
                                                // these events.
                                                if (recipients.get(i).getId() == publicType || recipients.get(i).getId() == hamBahshayeManType) {
                                                    de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.BoolEntry(false, recipients.get(i), ChangeAction.ADD));
                                                }
                                            }
                                        }
                                        // The toggle comes after the group events, and isChecked
                                        // is read after toggling, so the EDIT event carries the
                                        // new state.
                                        toggle();
                                        de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.BoolServiceEntry(isChecked(), person, ChangeAction.EDIT));
                                    }

                                }
                            }).show();
                        }

                    } else {
                        // For example, an unchecked row becomes checked here and posts true for
                        // this person.
                        toggle();
                        de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.BoolServiceEntry(isChecked(), person, ChangeAction.EDIT));
                    }

                    break;

            }
        }

    };

    /**
     * The checked state follows membership in people. With a null or empty list the view is
     * unchecked. Membership uses contains, so it relies on Person.equals.
     */
    public void bind(Person person, List<Person> people, List<CollectionGroup> recipients) {
        this.recipients = recipients;
        this.person = person;
        this.people = people;
        nameText.setText(person.getName2());
        if (this.people != null && this.people.size() > 0) {
            if (this.people.contains(this.person))
                setChecked(true);
            else setChecked(false);

        } else {
            setChecked(false);
        }

        // Friends get their own border color, and a gender value of 1 picks menAvatarOptions, the
        // same rules PersonView2 uses.
        avatar.setBorderColor(getContext().getResources().getColor(person.isFriend() ?
                R.color.avatar_friend_border_color_light : R.color.avatar_border_color_light));

        if (person.getGender() != null && person.getGender().getValue() == 1)
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(person.getAvatarUrl(ImageSize.Small), avatar, DisplayOptions.menAvatarOptions);
        else
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(person.getAvatarUrl(ImageSize.Small), avatar, DisplayOptions.peopleAvatarOptions);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The constructor already registers, so this check keeps the same subscriber from being
        // registered twice, which the bus refuses.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(eventListener)) {
            de.greenrobot.event.EventBus.getDefault().register(eventListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregistering on detach stops a view that is off screen from reacting to REMOVE events;
        // reattaching registers it again above.
        de.greenrobot.event.EventBus.getDefault().unregister(eventListener);
    }

    // Event bus subscriber; onEvent is looked up by name
    private Object eventListener = new Object() {

        public void onEvent(ContentRecords.BoolServiceEntry entry) {
            // Only REMOVE is handled. Other actions, including the EDIT entries this view posts
            // itself, are ignored.
            switch (entry.getAction()) {

                case REMOVE:
                    // Matching uses the display name, not Person.equals, so every bound row whose
                    // name equals the removed person's name is unchecked.
                    if (entry.getPerson().getName2().equals(person.getName2())) {
                        setChecked(false);
                    }
                    break;

            }
        }
    };

    /**
     * Returns the person last passed to bind, or null before the first bind.
     */
    public Person getData() {
        return this.person;
    }

    @Override
    public boolean isChecked() {
        // The checked state is the check icon's visibility; there is no separate flag, as in
        // PersonView2.
        return checkView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setChecked(boolean chk) {
        checkView.setVisibility(chk ? View.VISIBLE : View.GONE);
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

}
