/*
 * Shows the posts found for a hashtag given in the "hash_tag" extra, loaded by a TextSearchLoader
 * into a staggered grid with pull-to-refresh. Two EventBus listeners, registered in onCreate and
 * unregistered in onDestroy, keep the screen current: post events reload the list or drop or
 * refresh one post by id, and tag EDIT events rewrite the title with a count.
 */
package ir.talnorel.sn.app;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.content.TextSearchLoader;
import ir.talnorel.sn.refresh.FooterLogoRefreshHelper;
import ir.talnorel.sn.refresh.ListStateListener;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.CardViewEx;
import ir.talnorel.sn.view.PostSimpleView;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogo;

public class HashTagPostsActivity extends BaseActivity {

    /**
     * Cards wrap a PostSimpleView bound to the post at the position; item ids are post ids, the
     * same ids the post listener hands to removeItemById and refreshItem.
     */
    DynamicListAdapter adapter = new DynamicListAdapter<Integer, Post>() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardViewEx card;
            if (null != convertView)
                card = (CardViewEx) convertView;
            else {
                PostSimpleView postSimpleView = new PostSimpleView(HashTagPostsActivity.this);
                card = CardViewEx.createWithContent(HashTagPostsActivity.this, parent, postSimpleView);
            }

            PostSimpleView cardContent = (PostSimpleView) card.getContentView();
            Post post = (Post) getItem(position);
            cardContent.bindPost(post, true);
            return card;
        }

        @Override
        public long getItemId(int position) {
            return ((Post) getItem(position)).getId();
        }
    };


    private ListStateListener loadingController;
    private DynamicStaggeredGridViewFooterLogo listView;
    private ProgressBar progressBar;

    private String hashTag;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_refresh_grid_list_footer_logo);
        listView = (DynamicStaggeredGridViewFooterLogo) findViewById(R.id.list_view);

        UiUtils.setupGridColumns(listView,false);
        listView.setOnItemClickListener(Navigator.onPostClickListener);

        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.gplus_progress_colors));
        swipeLayout.setOnRefreshListener(FooterLogoRefreshHelper.create(swipeLayout, listView));

        listView.setOnItemClickListener(Navigator.onPostClickListener);
        listView.setDynamicListAdapter(adapter);

        progressBar = (ProgressBar) findViewById(R.id.pbLoading);

        loadingController = new ListStateListener(adapter, (TextView) findViewById(R.id.screen_hint), progressBar);
        adapter.addListener(loadingController);
        // A missing or empty extra leaves the default title, and hashTag may then be null when
        // handed to the loader; any exception here is discarded.
        try {
            hashTag = getIntent().getStringExtra("hash_tag");
            if (!org.apache.commons.lang3.StringUtils.isEmpty(hashTag)) setTitle(hashTag);
        } catch (Exception e) {
        }

        adapter.setLoader(new TextSearchLoader(this,hashTag));

        de.greenrobot.event.EventBus.getDefault().register(postEventListener);
        de.greenrobot.event.EventBus.getDefault().register(tagEventListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.removeListener(loadingController);
        de.greenrobot.event.EventBus.getDefault().unregister(postEventListener);
        de.greenrobot.event.EventBus.getDefault().unregister(tagEventListener);
    }

    /**
     * Builds the title as "(#" + tag + ": " + count + " " + suffix + ")", so tag "news" with count
     * 12 gives "(#news: 12 " followed by the most_used_tags_past_count string and ")".
     */
    private void setTitleWithPostCount(long count) {
        String past_time = MyApplication.getAppContext().getResources().getString(R.string.most_used_tags_past_count);
        setTitle("(#" + hashTag + ": " + count + " " + past_time + ")");
    }

    private Object postEventListener = new Object() {
        // ADD reloads the whole list rather than inserting one post; REMOVE and EDIT act only on
        // the post with the event's id, and other actions are ignored.
        public void onEvent(ContentRecords.PairRefC entry) {
            switch (entry.getAction()) {
                case ADD:
                    adapter.reload();
                    break;
                case REMOVE:
                    adapter.removeItemById(entry.getPost().getId());
                    break;
                case EDIT:
                    adapter.refreshItem(entry.getPost().getId());
                    break;
            }
        }
    };

    private Object tagEventListener = new Object() {
        // Only EDIT events act, and the entry's timestamp value is what the title shows as the
        // count. The title is changed through runOnUiThread because EventBus calls onEvent on the
        // posting thread; exceptions are printed.
        public void onEvent(final ContentRecords.TimedFloatEntry entry) {
            switch (entry.getAction()) {
                case EDIT:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                setTitleWithPostCount(entry.getTimestamp());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
            }
        }
    };


}
