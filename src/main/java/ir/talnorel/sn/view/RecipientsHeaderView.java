/*
 * Shows the groups a post can be sent to in a grid with a more/less button, and turns taps into
 * selection changes published on the EventBus. setRecipients stores the caller's list of already
 * selected groups, then loads every group from the service, either into a first page or the full
 * list, and builds a fresh CheckableAdapter that checks the selected ones. A grid tap toggles a
 * group, sometimes after a confirmation or first-time hint dialog for the public and friends
 * groups, and posts a BoolEntry EDIT with the new state. Two handler objects receive BoolEntry and
 * UserRef events to refresh or reload the grid. They are registered in the constructor and on
 * attach, and unregistered on detach.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.koushikdutta.async.future.FutureCallback;

import de.greenrobot.event.EventBus;

import ir.talnorel.sn.app.AppSettings;
import ir.talnorel.sn.app.CheckableAdapter;
import ir.talnorel.sn.app.CircleSelectFragment;
import ir.talnorel.sn.app.DialogHelper;
import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.content.LoadListTask;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.CollectionGroup;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.widget.ButtonEx;

import java.util.ArrayList;
import java.util.List;

public class RecipientsHeaderView extends LinearLayout {
    private Context context;
    /**
     * Selected groups, kept by reference from setRecipients and left package-private so
     * RemoveConfirmListener can read it. Must be set before taps on the public or friends group,
     * because those branches call size() without a null check.
     */
    List<CollectionGroup> recipients;

    /**
     * Every group returned by the service. loadRecipients replaces it with the response's list
     * rather than filling it.
     */
    private List<CollectionGroup> allRecipients = new ArrayList<CollectionGroup>();
    /**
     * First page of allRecipients, shown while collapsed; splitRecipients appends to it.
     */
    private List<CollectionGroup> collapsedRecipients = new ArrayList<CollectionGroup>();
    /**
     * Number of groups shown while collapsed.
     */
    private int pageSize = 10;

    /**
     * Ids compared against CollectionGroup.getId() to recognise the public and friends groups.
     * They are package-private so RemoveConfirmListener can run the same checks.
     */
    int publicId = -100000;
    /**
     * A group with this id can be selected directly even when its count is 0.
     */
    private int specialCircleId = -20000000;
    int friendsId = -2000000;

    private GridView circlesGrid;
    private ButtonEx moreButton;

    /**
     * When true, the grid shows collapsedRecipients and the button reads "more"; when false, it
     * shows allRecipients and reads "less".
     */
    private boolean collapsed;
    private CheckableAdapter recipientsAdapter;
    /**
     * Limits the first-time circles hint to once per view instance, even while AppSettings still
     * reports a first time.
     */
    private boolean showCirclesHint = true;

    /**
     * Gates the Log.e debug traces in this class.
     */
    private boolean debugLog = false;

    public RecipientsHeaderView(Context context) {
        this(context, null);
    }

    public RecipientsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.recipients_header_view, this);

        this.context = getContext();

        // The isRegistered guard prevents registering the same handler twice, which EventBus
        // rejects with an exception. Any exception is printed and construction goes on.
        try {
            if (!EventBus.getDefault().isRegistered(circleEventHandler)) {
                EventBus.getDefault().register(circleEventHandler);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (!EventBus.getDefault().isRegistered(listClearHandler)) {
                EventBus.getDefault().register(listClearHandler);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        circlesGrid = (GridView) findViewById(R.id.circles_grid_view);
        moreButton = (ButtonEx) findViewById(R.id.btnMore);
        moreButton.setOnClickListener(moreClickListener);

        circlesGrid.setOnItemClickListener(itemClickListener);
    }

    /**
     * Flips the mode and redraws. For example, with 23 groups and collapsed true, a tap shows all
     * 23 and relabels the button "less".
     */
    OnClickListener moreClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnMore: {
                    collapsed = !collapsed;
                    if (collapsed) {
                        showList(collapsedRecipients);
                    } else {
                        showList(allRecipients);
                    }

                    break;
                }
            }
        }
    };

    /**
     * Only unchecked cells go through the dialogs. Tapping a checked cell always unchecks it at
     * once. Every path that changes the state toggles the cell first and then posts a BoolEntry
     * EDIT carrying its new checked value.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            if (debugLog) {
                Log.e("LOG", "aaaaaaaaaaaaaaaaaa 9");
            }
            // The cast holds only while the adapter's cells are RecipientCircleView instances.
            final RecipientCircleView circleView = (RecipientCircleView) view;
            final CollectionGroup recipient = circleView.getData();
            // Individually chosen people are read from CircleSelectFragment. They may be null, and
            // each use checks for that.
            final List<Person> selectedPersons = (List<Person>)CircleSelectFragment.getSelectedPeople();

            if (!circleView.isChecked()) {
                if (debugLog) {
                    Log.e("LOG", "aaaaaaaaaaaaaaaaaa 13");
                }
                if (recipient.getId() == publicId) {
                    if (debugLog) {
                        Log.e("LOG", "aaaaaaaaaaaaaaaaaa 14: " + ServiceApi.getGson().toJson(recipients));
                    }
                    // If any group or person is already selected, choosing public needs
                    // confirmation. On the positive answer, a BoolServiceEntry REMOVE is posted
                    // for each selected person before the public group is checked.
                    if ((recipients.size() > 0) || (selectedPersons != null && selectedPersons.size() > 0)) {
                        String confirmMessage = context.getResources().getString(R.string.select_post_recipient_message_public);
                        DialogHelper.showReplaceDialog(context, confirmMessage, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == DialogInterface.BUTTON_POSITIVE) {

                                    if (selectedPersons != null && selectedPersons.size() > 0) {
                                        for (Person person : selectedPersons) {
                                            EventBus.getDefault().post(new ContentRecords.BoolServiceEntry(false, person, ChangeAction.REMOVE));
                                        }
                                    }

                                    circleView.toggle();
                                    EventBus.getDefault().post(new ContentRecords.BoolEntry(circleView.isChecked(), recipient, ChangeAction.EDIT));
                                }
                            }
                        }).show();
                    } else {
                        // With nothing selected, the first-time hint is shown while AppSettings
                        // reports a first time. The counter is incremented before the dialog
                        // opens, so a negative answer still counts as having seen it.
                        if (AppSettings.getInstance().isFirstTimeSendPostPublic()) {
                            AppSettings.getInstance().incrementFirstTimeSendPostPublic();
                            String confirmMessage = context.getResources().getString(R.string.select_post_recipient_message_first_time_public);
                            DialogHelper.showMotevajehDialog(context, confirmMessage,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                circleView.toggle();
                                                EventBus.getDefault().post(new ContentRecords.BoolEntry(circleView.isChecked(), recipient, ChangeAction.EDIT));
                                            }
                                        }
                                    }).show();
                        } else {
                            // After the first time, public is selected without any dialog.
                            circleView.toggle();
                            EventBus.getDefault().post(new ContentRecords.BoolEntry(circleView.isChecked(), recipient, ChangeAction.EDIT));
                        }
                    }
                } else if (recipient.getId() == friendsId) {
                    if (debugLog) {
                        Log.e("LOG", "aaaaaaaaaaaaaaaaaa 15");
                    }
                    if ((recipients.size() > 0) || (selectedPersons != null && selectedPersons.size() > 0)) {
                        String confirmMessage = context.getResources().getString(R.string.select_post_recipient_message_ham_bahshaye_man);
                        DialogHelper.showReplaceDialog(context, confirmMessage, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == DialogInterface.BUTTON_POSITIVE) {

                                    if (selectedPersons != null && selectedPersons.size() > 0) {
                                        for (Person person : selectedPersons) {
                                            EventBus.getDefault().post(new ContentRecords.BoolServiceEntry(false, person, ChangeAction.REMOVE));
                                        }
                                    }

                                    circleView.toggle();
                                    EventBus.getDefault().post(new ContentRecords.BoolEntry(circleView.isChecked(), recipient, ChangeAction.EDIT));
                                }
                            }
                        }).show();
                    } else {
                        if (AppSettings.getInstance().isFirstTimeSendPostHambahshayeMan()) {
                            AppSettings.getInstance().incrementFirstTimeSendPostHambahshayeMan();
                            String confirmMessage = context.getResources().getString(R.string.select_post_recipient_message_first_time_hambahshaye_man);
                            DialogHelper.showMotevajehDialog(context, confirmMessage,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                circleView.toggle();
                                                EventBus.getDefault().post(new ContentRecords.BoolEntry(circleView.isChecked(), recipient, ChangeAction.EDIT));
                                            }
                                        }
                                    }).show();
                        } else {
                            circleView.toggle();
                            EventBus.getDefault().post(new ContentRecords.BoolEntry(circleView.isChecked(), recipient,
                                    ChangeAction.EDIT));
                        }
                    }
                } else {
                    if (debugLog) {
                        Log.e("LOG", "aaaaaaaaaaaaaaaaaa 16");
                    }
                    if ((recipients != null) && (recipients.size() > 0)) {
                        for (int i = 0; i < recipients.size(); i++) {
                            if ((recipients.get(i).getId() == publicId)
                                    || (recipients.get(i).getId() == friendsId)
                                    ) {
                            }
                        }
                    }
                    if (debugLog) {
                        Log.e("LOG", "aaaaaaaaaaaaaaaaaa 17");
                    }
                    // A group with members, or the special group, is selectable. The circles hint
                    // appears at most once per view, and only while AppSettings still counts a
                    // first time.
                    if ((recipient.getCount() > 0) || (recipient.getId() == specialCircleId)) {
                        if (showCirclesHint && AppSettings.getInstance().isFirstTimeSendPostHalghe()) {
                            showCirclesHint = false;
                            AppSettings.getInstance().incrementFirstTimeSendPostHalghe();
                            String confirmMessage = context.getResources().getString(R.string.select_post_recipient_message_first_time_circles);
                            DialogHelper.showMotevajehDialog(context, confirmMessage,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                // The toggle happens only on the positive button;
                                                // any other answer leaves the cell unchecked and
                                                // posts nothing.
                                                circleView.toggle();
                                                EventBus.getDefault().post(new ContentRecords.BoolEntry(circleView.isChecked(), recipient,
                                                        ChangeAction.EDIT));
                                            }
                                        }
                                    }).show();
                        } else {
                            circleView.toggle();
                            EventBus.getDefault().post(new ContentRecords.BoolEntry(circleView.isChecked(), recipient,
                                    ChangeAction.EDIT));
                        }
                    } else {
                        // A group with a count of 0, other than the special group, is selected
                        // only after the user confirms in this dialog.
                        String confirmMessage = context.getResources().getString(R.string.select_empty_circle_post_recipient_message);
                        DialogHelper.showDialog(context, confirmMessage, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    circleView.toggle();
                                    EventBus.getDefault().post(new ContentRecords.BoolEntry(circleView.isChecked(), recipient,
                                            ChangeAction.EDIT));
                                }
                            }
                        }).show();
                    }
                }

            } else {
                if (debugLog) {
                    Log.e("LOG", "aaaaaaaaaaaaaaaaaa 12: " + ServiceApi.getGson().toJson(recipients));
                }
                // Unchecking needs no confirmation, so the event carries false.
                circleView.toggle();
                EventBus.getDefault().post(new ContentRecords.BoolEntry(circleView.isChecked(), recipient,
                        ChangeAction.EDIT));
            }
        }
    };

    /**
     * EventBus finds the public onEvent method on this object's class by reflection, so the method
     * name and visibility must stay as they are.
     */
    private Object circleEventHandler = new Object() {
        public void onEvent(ContentRecords.BoolEntry event) {
            switch (event.getAction()) {
                case REMOVE:
                    if (debugLog) {
						Log.e("LOG", "aaaaaaaaaaaaaaaaaa 5");
                    }
                    // Removal uses CollectionGroup.equals. The grid is then rebuilt so the cell
                    // loses its check.
                    recipients.remove(event.getCircle());
                    refreshList();
                    break;
                case ADD:
                    if (debugLog) {
						Log.e("LOG", "aaaaaaaaaaaaaaaaaa 6");
                    }
                    // An ADD is answered with an EDIT for the same group carrying false, and then
                    // the grid is redrawn.
                    EventBus.getDefault().post(new ContentRecords.BoolEntry(false, event.getCircle(), ChangeAction.EDIT));
                    refreshList();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A UserRef EDIT empties every list and reloads from the service. recipients is the caller's
     * list by reference, so the caller's selection is cleared too. recipientsAdapter must already
     * exist, since clear() is called on it directly.
     */
    private Object listClearHandler = new Object() {
        public void onEvent(ContentRecords.UserRef event) {
            switch (event.getAction()) {
                case EDIT:
                    if (debugLog) {
						Log.e("LOG", "aaaaaaaaaaaaaaaaaa 7");
					}
                    recipients.clear();
                    allRecipients.clear();
                    collapsedRecipients.clear();
                    recipientsAdapter.clear();
                    loadRecipients(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The list is stored, not copied. Later changes the caller makes show up as checked cells the
     * next time showList runs.
     */
    public void setRecipients(List<CollectionGroup> recipients) {
        this.recipients = recipients;
        loadRecipients(true);
    }

    /**
     * The callback acts only on a successful, non-null response. On an error or failure, the
     * current lists and grid stay as they were.
     */
    private void loadRecipients(boolean fromService) {
        new LoadListTask().execute(context, context.getString(R.string.loading),
                new FutureCallback<ListResponse<CollectionGroup>>() {
                    @Override
                    public void onCompleted(Exception ex, ListResponse<CollectionGroup> value) {
                        if (ex == null && value != null && value.isSuccess2() && value.getResult() != null) {
                            // allRecipients now points at the response's own list.
                            allRecipients = value.getItems2();
                            splitRecipients();
                        }
                    }
                });
    }

    /**
     * With more than pageSize entries, collapsed is forced to true and the first pageSize entries
     * are appended to collapsedRecipients, which callers empty first. With pageSize entries or
     * fewer, the more button is hidden and collapsed is set to false.
     */
    private void splitRecipients() {
        if (allRecipients.size() > pageSize) {
            collapsed = true;
            setMoreVisible(true);
            for (int i = 0; i < allRecipients.size(); i++) {
                if (i < pageSize) {
                    collapsedRecipients.add(allRecipients.get(i));
                }
            }
        }
        else {
            collapsed = false;
            setMoreVisible(false);
        }

        // With 23 groups and a pageSize of 10, entries 0 to 9 are shown collapsed. With 8 groups,
        // all 8 are shown and the button is hidden.
        if (collapsed) {
            showList(collapsedRecipients);
        } else {
            showList(allRecipients);
        }
    }

    /**
     * The parameter hides the field of the same name. The grid shows the passed list, while the
     * checked cells always come from the selected list in this.recipients. A new adapter is built
     * on every call.
     */
    private void showList(List<CollectionGroup> recipients) {
        recipientsAdapter = new CheckableAdapter(context, 0, recipients);
        recipientsAdapter.setCheckedItems(this.recipients);
        circlesGrid.setAdapter(recipientsAdapter);
        // The label names the action the next tap performs, so the collapsed grid offers "more".
        if (collapsed) {
            moreButton.setText(R.string.more);
        } else {
            moreButton.setText(R.string.less);
        }
    }

    private void setMoreVisible(boolean visible) {
        if (visible) {
            moreButton.setVisibility(VISIBLE);
        } else {
            moreButton.setVisibility(GONE);
        }
    }

    /**
     * For each selected public or friends group, posts an EDIT with false, then clears the adapter
     * and splits again. Any exception is printed and swallowed.
     */
    public void deselectSpecialCircles() {
        if (debugLog) {
			Log.e("LOG", "aaaaaaaaaaaaaaaaaa 8");
		}
        try {
            if (recipients != null && recipients.size() > 0) {
                for (int i = 0; i < recipients.size(); i++) {
                    if ((recipients.get(i).getId() == publicId)
                            || (recipients.get(i).getId() == friendsId)
                            ) {
                        EventBus.getDefault().post(new ContentRecords.BoolEntry(false, recipients.get(i), ChangeAction.EDIT));
                        recipientsAdapter.clear();
                        splitRecipients();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts a REMOVE with false for every selected group. While this view is registered,
     * circleEventHandler receives each REMOVE and takes the group out of recipients.
     */
    public void deselectAll() {
        if (debugLog) {
			Log.e("LOG", "aaaaaaaaaaaaaaaaaa 11: " + ServiceApi.getGson().toJson(recipients));
        }

        try {
            if (recipients != null && recipients.size() > 0) {
                for (int i = 0; i < recipients.size(); i++) {
                    EventBus.getDefault().post(new ContentRecords.BoolEntry(false, recipients.get(i), ChangeAction.REMOVE));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Package-private so RemoveConfirmListener can redraw the grid in its current mode.
     */
    final void refreshList() {
        if (collapsed) {
            showList(collapsedRecipients);
        } else {
            showList(allRecipients);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A list detaches its header when scrolled out, so the handlers are registered again here.
        if (!EventBus.getDefault().isRegistered(circleEventHandler))
            EventBus.getDefault().register(circleEventHandler);
        if (!EventBus.getDefault().isRegistered(listClearHandler))
            EventBus.getDefault().register(listClearHandler);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // While detached, the view receives no events. onAttachedToWindow registers both handlers
        // again.
        EventBus.getDefault().unregister(circleEventHandler);
        EventBus.getDefault().unregister(listClearHandler);
    }
}
