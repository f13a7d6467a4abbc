/*
 * Three-tab message box holding notifications, sent and inbox messages, each a SwipeListFragment
 * with its own loader and a click handler that opens the tapped message under that tab's
 * InboxFilter. pagerAdapter hands out the fragments kept in fields, so setupTabs builds them
 * before attaching the adapter to the pager. Content events on EventBus reset all three lists on
 * ADD or REMOVE and update them in place on EDIT. The listener is registered in onCreate and
 * unregistered in onDestroy. The floating button opens SendMessageActivity.
 */
package ir.talnorel.sn.app;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.astuetz.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.content.ItemListLoader2;
import ir.talnorel.sn.content.SentMessagesLoader;
import ir.talnorel.sn.service.model.InboxFilter;
import ir.talnorel.sn.service.model.Message;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.MessageBoxItemView;
import ir.talnorel.sn.widget.ViewFactory;

public class MessageBoxActivity extends BaseActivity {

	private ViewPager pager;
	private PagerSlidingTabStrip tabStrip;
	private SwipeListFragment<MessageBoxItemView, Message> sentList;
	private SwipeListFragment<MessageBoxItemView, Message> inboxList;
	private SwipeListFragment<MessageBoxItemView, Message> notificationsList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved tab fragments are not restored; setupTabs builds them with their loaders and listeners.
		super.onCreate(null);
		this.setContentView(R.layout.message_box);
		EventBus.getDefault().register(busListener);
		setupTabs();
	}

	/**
	 * getItem returns the prebuilt fragments rather than new ones, so it yields null until
	 * setupTabs has filled the fields. Positions are 0 notifications, 1 sent, 2 inbox, and
	 * getPageTitle must keep the same order.
	 */
	private FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

		@Override
		public int getCount() {
			// Must match the number of cases in getItem and getPageTitle.
			return 3;
		}

		@Override
		public Fragment getItem(int position) {

			switch (position) {
				case 0:
					return notificationsList;
				case 1:
					return sentList;
				case 2:
					return inboxList;

			}

			return null;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			switch (position) {
				case 0:
					return getString(R.string.notifications);
				case 1:
					return getString(R.string.sent_messages);
				case 2:
					return getString(R.string.inbox_messages);

			}

			return "";
		}
	};
	
	private void setupTabs(){
		
		// The sent tab uses SentMessagesLoader, while the inbox and notifications tabs share
		// ItemListLoader2 with different filters.
		sentList = new SwipeListFragment<MessageBoxItemView, Message>()
				.setDataSource(new SentMessagesLoader(this))
				.setViewFactory(new ViewFactory.ContentViewFactory(this))
				.setUseCardView(false)
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// A failed cast or navigation error is printed, and the tap is ignored.
						try {
							Message context = (Message) parent.getItemAtPosition(position);
							Navigator.openMessage(view.getContext(), context, InboxFilter.Send);
						}
						catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

		inboxList = new SwipeListFragment<MessageBoxItemView, Message>()
				.setDataSource(new ItemListLoader2(this,InboxFilter.Private))
				.setViewFactory(new ViewFactory.ContentViewFactory(this))
				.setUseCardView(false)
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						try {
							Message context = (Message) parent.getItemAtPosition(position);
							Navigator.openMessage(view.getContext(), context, InboxFilter.Private);
						}
						catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

		notificationsList = new SwipeListFragment<MessageBoxItemView, Message>()
				.setDataSource(new ItemListLoader2(this,InboxFilter.Notification))
				.setViewFactory(new ViewFactory.ContentViewFactory(this))
				.setUseCardView(false)
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						try {
							Message context = (Message) parent.getItemAtPosition(position);
							Navigator.openMessage(view.getContext(), context, InboxFilter.Notification);
						}
						catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		// With three pages, a limit of 3 keeps every tab's fragment alive while switching tabs, so
		// lists are not rebuilt.
		pager.setOffscreenPageLimit(3);
		
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabStrip.setTypeface(UiUtils.getTypeface(UiUtils.FontType.TAB), Typeface.NORMAL);
		tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_normal));
		
		// The pager's adapter must already be set here, since the tab strip reads tab titles from
		// getPageTitle.
		tabStrip.setViewPager(pager);
		
		// Without the extra, the pager opens on page 2, the inbox tab.
		pager.setCurrentItem(getIntent().getIntExtra("INITIAL_ACTIVE_PAGE", 2));

		this.findViewById(R.id.floating_edit_btn).setOnClickListener(fabClickListener);
	}
	
	private View.OnClickListener fabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.floating_edit_btn:
					Intent intent = new Intent(MessageBoxActivity.this, SendMessageActivity.class);
					startActivity(intent);
					break;
	
				default:
					break;
			}
		}
	};
	
	/**
	 * Each adapter gets the edited message whichever tab holds it. ADD and REMOVE reload all three
	 * lists instead of patching them.
	 */
	private	Object busListener = new Object(){
		@SuppressWarnings("unused")
		public void onEvent(ContentRecords.FlaggedContentRef ref){
			switch (ref.getAction()) {
			case ADD:
				sentList.resetAdapter();
				inboxList.resetAdapter();
				notificationsList.resetAdapter();
				break;
				
			case EDIT:
				sentList.getAdapter().updateItem(ref.getMessage());
				inboxList.getAdapter().updateItem(ref.getMessage());
				notificationsList.getAdapter().updateItem(ref.getMessage());
				break;
			
			case REMOVE:
				sentList.resetAdapter();
				inboxList.resetAdapter();
				notificationsList.resetAdapter();
				break;
			}
		}
		
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(busListener);
	}

}
