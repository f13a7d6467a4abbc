/*
 * Shows one message's thread as expandable groups, loaded by DetailLoader for the message passed
 * as JSON in the "message" extra, and marks that message read after each successful load.
 * loadThread runs at creation, on swipe-to-refresh and on EventBus content events, and every
 * completed load replaces messageAdapter with a fresh GroupExpandableAdapter. Bus events either
 * patch the current adapter, reload it, or close the screen when the change hits the last message.
 * The listener is registered in onCreate and unregistered in onDestroy. The retry button reopens
 * the same message through Navigator and finishes this screen.
 */
package ir.talnorel.sn.app;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.koushikdutta.async.future.FutureCallback;

import de.greenrobot.event.EventBus;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.content.DetailLoader;
import ir.talnorel.social.service.SocialApiService;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.InboxFilter;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.Message;
import ir.talnorel.sn.service.model.MessageAction;
import ir.talnorel.sn.service.model.NotificationList;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.NetworkUtils;
import ir.talnorel.sn.widget.PageLayout;
import ir.talnorel.sn.widget.SwipeRefreshLayoutEx;

public class MessageActivity extends BaseActivity {

	private SwipeRefreshLayoutEx swipeRefreshLayout;
	private ExpandableListView messageList;
	private PageLayout statusView;
	private GroupExpandableAdapter messageAdapter;
	/**
	 * Anchor of the thread: it is passed to DetailLoader and MarkRead, and after its group is
	 * removed it moves to the first group still listed.
	 */
	private Message message;
	/**
	 * The overflow menu item only acts when this extra is present and non-empty.
	 */
	private String messageType;
	private Button retryButton;
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);

		statusView = new PageLayout(this);
		statusView.setContentLayout(R.layout.message);
		this.setContentView(statusView);
		swipeRefreshLayout = (SwipeRefreshLayoutEx) findViewById(R.id.swipe_refresh_layout);
		messageList = (ExpandableListView) findViewById(R.id.messages);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadThread();
			}
		});

		messageList.setGroupIndicator(null);

		// If the extra cannot be parsed into a message, no load is started and the list stays
		// empty.
		message = SocialApiService.getInstance().fromJson(getIntent().getStringExtra("message"), Message.class);
		messageType = getIntent().getStringExtra("message_type");
		if (message != null)
			loadThread();

		EventBus.getDefault().register(busListener);

		retryButton = (Button) findViewById(R.id.retry_btn);

		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While offline, the tap does nothing and the screen stays as it is.
				if(!NetworkUtils.isOnline(MessageActivity.this))
					return;

				if(MessageActivity.this.message != null){
					Navigator.openMessage(MessageActivity.this, MessageActivity.this.message,
					                      InboxFilter.Private);
					// Finishing here replaces this screen with the reopened one instead of
					// stacking a second copy.
					MessageActivity.this.finish();
				}
			}
		});

	}

	/**
	 * EventBus finds onEvent by its name through reflection, which is why it is marked unused.
	 */
	private Object busListener = new Object() {
		@SuppressWarnings("unused")
		public void onEvent(ContentRecords.FlaggedContentRef ref) {
			// Silent refs make no change to this screen.
			if (ref.isSilent())
				return;
			switch (ref.getAction()) {
				case ADD:
					loadThread();
					break;
				case EDIT:

					if (ref.isLast()) // if m is the only message, reload the
					// whole tree
						loadThread();
					else
						messageAdapter.replaceGroup(ref.getMessage());
					break;

				case REMOVE:
					// Removing the last message leaves no thread to show, so the screen closes.
					if (ref.isLast()) {
						MessageActivity.this.finish();
					} else {
						// removeGroup returns true only when the group was actually present, and
						// only then is the anchor checked.
						if (messageAdapter.removeGroup(ref.getMessage())) {
							// if this message is removed, head to the first
							// message in the group.
							if (ref.getMessage().equals(message)) {
								// With no groups left there is nothing to anchor to, so the screen
								// closes.
								if (messageAdapter.getGroupCount() > 0)
									message = messageAdapter.getGroupItem(0);
								else
									MessageActivity.this.finish();
							}
						}
					}
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(busListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		this.getMenuInflater().inflate(R.menu.menu_overflow, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_menu:
			if (message != null && (messageType != null && !messageType.equals("")))
				Navigator.showMessageMenu(this, message, true, findViewById(item.getItemId()),messageType);
			break;
		}
		// The super result is returned even after the menu item has been handled.
		return super.onOptionsItemSelected(item);
	}

	private void loadThread() {
		statusView.showHint("");
		// A new loader is built on every call and is not managed by a LoaderManager, so the
		// forceLoad call below is what starts it.
		DetailLoader loader = new DetailLoader(MessageActivity.this, message);
		loader.registerListener(0, new Loader.OnLoadCompleteListener<ListResponse<Message>>() {

			@Override
			public void onLoadComplete(Loader<ListResponse<Message>> loader, ListResponse<Message> result) {

				handleLoadResult(loader, result);
			}

			public void handleLoadResult(Loader<ListResponse<Message>> loader, ListResponse<Message> result) {

				// All three checks must pass. A null result, a failed response or an empty payload
				// each show connection_fail.
				if (result != null && result.isSuccess2() && result.getResult() != null) {
					messageAdapter = new GroupExpandableAdapter(result.getItems2(),messageType);
					messageList.setAdapter(messageAdapter);
					// Posting defers expansion and selection until the list has taken the new
					// adapter.
					messageList.post(new Runnable() {

						@Override
						public void run() {
							// Every unread group is expanded. The group whose id matches message
							// is always chosen, and otherwise the first unread one is chosen. For
							// example, with [A read, B unread, C = message] B is picked at index 1
							// but C overrides it at index 2. With no match and no unread group, 0
							// is used.
							int index = 0;
							int selectedGroup = -1;
							for (index = 0; index < messageAdapter.getGroupCount(); index++) {
								Message m = messageAdapter.getGroupItem(index);
								if(m.getId() == message.getId())
									selectedGroup = index;
								if (!m.isRead()) {
									messageList.expandGroup(index);
									if(selectedGroup < 0)
										selectedGroup = index;
								}
							}

							messageList.setSelectedGroup((selectedGroup >= 0)?selectedGroup : 0);

							// MarkRead is sent for the anchor after every successful load, and its
							// result is applied only when the response succeeds with a payload.
							MessageAction.MarkRead.doActionAsync(message, true,
									new FutureCallback<BaseResponse<NotificationList>>() {
										@Override
										public void onCompleted(Exception err, BaseResponse<NotificationList> result) {
											if (result == null || !result.isSuccess2() || result.getResult() == null)
												return;

											MessageAction.MarkRead.onActionDoneSuccessfully(
													message, result, true, true);
										}
									});
						}
					});
					statusView.showContent();
				}
				else {
					statusView.showMessage(getString(R.string.connection_fail),
											true, true, false);
				}
				// The refresh spinner stops on both success and failure.
				swipeRefreshLayout.setRefreshing(false);
			}
		});

		loader.forceLoad();
	}
}
