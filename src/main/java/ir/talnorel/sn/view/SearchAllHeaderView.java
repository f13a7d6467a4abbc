/*
 * Header for the combined search results. For a query it fetches a search result container in the
 * background, shows a progress bar meanwhile, then fills up to two group cards and three person
 * cards and shows or hides the "more" links. Control runs from setData to startSearch to
 * loadSearch, then to the fetch callback, showResults, and finally updateMoreVisibility and
 * showPeople. The groups and people lists hold what was last shown, and the shared click listener
 * indexes into them. A person EDIT event redraws the person cards, and content ADD or REMOVE
 * events show or hide the post section.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.koushikdutta.async.future.FutureCallback;

import de.greenrobot.event.EventBus;

import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.FetchItemTask;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.content.ContentRecords.ContentRefB;
import ir.talnorel.sn.content.ContentRecords.PairRefB;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.service.model.SearchResultContainer;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.widget.TextViewEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Header of the combined search results. It previews up to two groups and three people for a
 * query, and shows "more" links when the server's totals exceed the preview. Two EventBus
 * listeners are registered here and on attach, and unregistered on detach.
 */
public class SearchAllHeaderView extends FrameLayout{
    /**
     * The preview slots are fixed in the layout: two group views, three person views and three
     * post views, each with a card used to show or hide it.
     */
    private GroupItemSearchView group1View, group2View;
    private PeopleItemSearchView people1View, people2View, people3View;
    private PostSimpleView post1View, post2View, post3View;
    private CardViewEx cvGroup1, cvGroup2;
    private CardViewEx cvPeople1, cvPeople2, cvPeople3;
    private CardViewEx cvPost1, cvPost2, cvPost3;
    private LinearLayout lnGroup, lnPerson, lnPost;
    private LinearLayout lnMoreGroup, lnMorePerson, lnMorePost;
    private TextViewEx txtMoreGroups , txtMorePersons;
    /**
     * query and keyword both end up holding the text given to setData; keyword is the one the more
     * rows pass on.
     */
    private String query;
    private ProgressBar loadingHeader;
    private SearchResultContainer searchResult;
    /**
     * people and groups are cleared when each fetch starts and then replaced by the lists from the
     * new result. The click listener reads cards' items from them by position.
     */
    private List<Person> people = new ArrayList<Person>();
    private List<Group3> groups = new ArrayList<Group3>();
    private List<Post> posts = new ArrayList<Post>();
    private String keyword;
    /**
     * A total above this value shows the more link. With 2, a total of 3 shows it and a total of 2
     * hides it.
     */
    private int moreThreshold = 2;
    private Context context;

    public SearchAllHeaderView(Context context) {
        this(context, null);
    }

    public SearchAllHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated before initViews, because initViews looks up the inflated
     * children.
     */
    public SearchAllHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.search_all_header_view, this);
        EventBus.getDefault().register(searchEventListener);
        EventBus.getDefault().register(headerEventListener);
        this.context = getContext();
        initViews();

    }

    /**
     * Each call starts a new search for text.
     */
    public void setData(String text){
        this.query = text;
        startSearch(this.query);
    }

    /**
     * Looks up every child view and wires one shared click listener to the group and person cards,
     * the post views and the more rows. The listener later tells them apart by view id.
     */
    private void initViews(){
        loadingHeader = (ProgressBar) findViewById(R.id.pbLoadingHeader);
        group1View = (GroupItemSearchView) this.findViewById(R.id.group1);
        group2View = (GroupItemSearchView) this.findViewById(R.id.group2);
        lnGroup = (LinearLayout) this.findViewById(R.id.lnGroup);
        lnPerson = (LinearLayout) this.findViewById(R.id.lnPerson);
        lnPost = (LinearLayout) this.findViewById(R.id.lnPost);

        lnMoreGroup = (LinearLayout) findViewById(R.id.lnMoreGroup);
        lnMorePerson = (LinearLayout) findViewById(R.id.lnMorePerson);
        lnMorePost = (LinearLayout) findViewById(R.id.lnMorePost);



        people1View = (PeopleItemSearchView) findViewById(R.id.people1);
        people2View = (PeopleItemSearchView) findViewById(R.id.people2);
        people3View = (PeopleItemSearchView) findViewById(R.id.people3);
        post1View = (PostSimpleView) findViewById(R.id.post1);
        post2View = (PostSimpleView) findViewById(R.id.post2);
        post3View = (PostSimpleView) findViewById(R.id.post3);

        post1View.setOnClickListener(clickListener);
        post2View.setOnClickListener(clickListener);
        post3View.setOnClickListener(clickListener);
        lnMoreGroup.setOnClickListener(clickListener);
        lnMorePerson.setOnClickListener(clickListener);

        cvGroup1 = (CardViewEx) this.findViewById(R.id.cvGroup1);
        cvGroup2 = (CardViewEx) this.findViewById(R.id.cvGroup2);
        cvGroup1.setOnClickListener(clickListener);
        cvGroup2.setOnClickListener(clickListener);

        cvPeople1 = (CardViewEx) findViewById(R.id.cvPeople1);
        cvPeople2 = (CardViewEx) findViewById(R.id.cvPeople2);
        cvPeople3 = (CardViewEx) findViewById(R.id.cvPeople3);
        cvPeople1.setOnClickListener(clickListener);
        cvPeople2.setOnClickListener(clickListener);
        cvPeople3.setOnClickListener(clickListener);

        cvPost1 = (CardViewEx) findViewById(R.id.cvPost1);
        cvPost2 = (CardViewEx) findViewById(R.id.cvPost2);
        cvPost3 = (CardViewEx) findViewById(R.id.cvPost3);

        txtMoreGroups = (TextViewEx)findViewById(R.id.txtMoreGroups);
        // Both more labels use the same string resource wrapped as link HTML. The null cast picks
        // the toSpannedHtml overload that takes an ImageGetter, and passing null there resolves no
        // images.
        txtMoreGroups.setText(Navigator.toSpannedHtml(Navigator.wrapLinkHtmlAlt(context.getResources().getString(R.string.all_search_more_text)), (Html.ImageGetter) null));

        txtMorePersons = (TextViewEx) findViewById(R.id.txtMorePersons);
        txtMorePersons.setText(Navigator.toSpannedHtml(Navigator.wrapLinkHtmlAlt(context.getResources().getString(R.string.all_search_more_text)), (Html.ImageGetter) null));


    }

    /**
     * Clears the old lists before fetching, so hasResults reports false while the request is
     * running. The callback first posts a REMOVE content event, then hides the progress bar, and
     * only then looks at the result.
     */
    private void loadSearch(String searchText){

        if(groups != null){
            groups.clear();
        }
        if(people != null){
            people.clear();
        }
        loadingHeader.setVisibility(View.VISIBLE);
        new FetchItemTask(searchText).execute(context, new FutureCallback<BaseResponse<SearchResultContainer>>() {

            @Override
            public void onCompleted(Exception exception, BaseResponse<SearchResultContainer> result) {
                EventBus.getDefault().post(new ContentRecords.ContentRef(ChangeAction.REMOVE));
                loadingHeader.setVisibility(View.GONE);
                // An exception or an unsuccessful or empty response is not reported. The sections
                // stay hidden, as startSearch left them, and the previous searchResult field is
                // kept.
                if(result != null && result.isSuccess2() && result.getResult() != null){
                    searchResult = result.getResult();
                    showResults(searchResult);

                }
            }
        });
    }

    /**
     * True when either list from the last result has items. Posts are not counted.
     */
    public boolean hasResults(){
        return groups.size() > 0 || people.size() > 0;
    }

    private void showResults(SearchResultContainer result){

        // This runs before the lists are rebuilt and reads the searchResult field, which the fetch
        // callback assigns just before calling showResults.
        updateMoreVisibility();
        if(result.getGroup() != null){
            groups = result.getGroup().getList();
            if(groups.size() > 0){
                // With one group, the second card is set INVISIBLE rather than GONE, so it keeps
                // its layout space.
                if(groups.size() == 1 && groups.get(0) != null){
                    group1View.setData(groups.get(0));
                    cvGroup1.setVisibility(View.VISIBLE);
                    cvGroup2.setVisibility(View.INVISIBLE);
                    lnGroup.setVisibility(View.VISIBLE);
                }
                // With two or more groups only the first two are shown. A null among the first two
                // matches neither branch and leaves the section hidden.
                if(groups.size() > 1 && groups.get(0) != null && groups.get(1) != null){
                    group1View.setData(groups.get(0));
                    group2View.setData(groups.get(1));
                    cvGroup1.setVisibility(View.VISIBLE);
                    cvGroup2.setVisibility(View.VISIBLE);
                    lnGroup.setVisibility(View.VISIBLE);
                }
            }else {
                // An empty group list hides the whole group section.
                lnGroup.setVisibility(View.GONE);
            }
        }

        // A null person container leaves people as loadSearch cleared it and the person section
        // hidden.
        if(result.getPerson() != null){
            people = result.getPerson().getList();
            showPeople(people);
        }
    }

    // "more" links are only shown when the total exceeds the number of previewed items
    private void updateMoreVisibility(){
        // INVISIBLE rather than GONE keeps each label's space in the layout. Before any result has
        // arrived, nothing changes.
        if(searchResult != null){
            if(searchResult.getPerson() != null && searchResult.getPerson().getTotalCount() > moreThreshold){
                txtMorePersons.setVisibility(View.VISIBLE);
            }else {
                txtMorePersons.setVisibility(View.INVISIBLE);
            }
            if(searchResult.getGroup() != null && searchResult.getGroup().getTotalCount() > moreThreshold){
                txtMoreGroups.setVisibility(View.VISIBLE);
            }else {
                txtMoreGroups.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Fills one to three person cards and sets the unused ones to GONE. A longer list shows its
     * first three. A list with a null entry matches no branch and leaves the cards unchanged.
     */
    private void showPeople(List<Person> personList){
        if(personList != null && personList.size() > 0){
            if(personList.size() == 1 && personList.get(0) != null){
                people1View.setData(personList.get(0));
                cvPeople1.setVisibility(VISIBLE);
                cvPeople2.setVisibility(View.GONE);
                cvPeople3.setVisibility(View.GONE);
                lnPerson.setVisibility(VISIBLE);
            }
            if(personList.size() == 2 && personList.get(0) != null && personList.get(1) != null){
                people1View.setData(personList.get(0));
                people2View.setData(personList.get(1));
                cvPeople1.setVisibility(VISIBLE);
                cvPeople2.setVisibility(View.VISIBLE);
                cvPeople3.setVisibility(View.GONE);
                lnPerson.setVisibility(VISIBLE);
            }
            if(personList.size() >= 3 && personList.get(0) != null && personList.get(1) != null && personList.get(2) != null){
                people1View.setData(personList.get(0));
                people2View.setData(personList.get(1));
                people3View.setData(personList.get(2));
                cvPeople1.setVisibility(VISIBLE);
                cvPeople2.setVisibility(View.VISIBLE);
                cvPeople3.setVisibility(View.VISIBLE);
                lnPerson.setVisibility(VISIBLE);
            }
        }else {
            lnPerson.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the clicked view's id. Each card opens the item at its fixed position in
     * groups, people or posts, and the more rows open the full group or people search for keyword.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.cvGroup1:
                    // Only null entries are checked, not the list size, so each card relies on its
                    // item having been shown when the card was made visible.
                    if(groups!= null && groups.get(0) != null){
                        Navigator.openGroupPostsById(context, groups.get(0).getId());
                    }
                    break;
                case R.id.cvGroup2:
                    if(groups!= null && groups.get(1) != null){
                        Navigator.openGroupPostsById(context, groups.get(1).getId());
                    }
                    break;
                case R.id.lnMoreGroup:
                    Navigator.searchGroups(context, keyword);
                    break;
                case R.id.lnMorePerson:
                    Navigator.searchPeople(context, keyword);
                    break;
                case R.id.post1:
                    if(posts!= null && posts.get(0) != null){
                        Navigator.openPostById(context, posts.get(0));
                    }
                    break;
                case R.id.post2:
                    if(posts!= null && posts.get(1) != null){
                        Navigator.openPostById(context, posts.get(1));
                    }
                    break;
                case R.id.post3:
                    if(posts!= null && posts.get(2) != null){
                        Navigator.openPostById(context, posts.get(2));
                    }
                    break;
                case R.id.cvPeople1:
                    if(people != null && people.get(0) != null){
                        Navigator.openProfileById(context, people.get(0).getId());
                    }
                    break;
                case R.id.cvPeople2:
                    if(people != null && people.get(1) != null){
                        Navigator.openProfileById(context, people.get(1).getId());
                    }
                    break;
                case R.id.cvPeople3:
                    if(people != null && people.get(2) != null){
                        Navigator.openProfileById(context, people.get(2).getId());
                    }
                    break;
            }
        }
    };

     /**
      * Hiding both sections first means only sections that get data reappear after the fetch.
      */
     private void startSearch(String keyword){
        lnGroup.setVisibility(View.GONE);
        lnPerson.setVisibility(View.GONE);
        this.keyword = keyword;
        loadSearch(this.keyword);
    }

    /**
     * EventBus of this style finds subscriber methods named onEvent by reflection, so these
     * anonymous objects work as subscribers only while the method keeps that name and parameter
     * type.
     */
    private Object searchEventListener = new Object() {
        public void onEvent(PairRefB person) {
            switch (person.getAction()){
                case EDIT:
                    // replace the edited person in place
                    for (int i = 0; i < people.size(); i++) {
                        if (people.get(i).getId() == person.getItem().getId()) {
                            // Adding at i and then removing at i + 1 swaps the new object in at
                            // the same index. For [A, B, C] with B edited, the add gives [A, B',
                            // B, C] and the removal gives [A, B', C], so the loop goes on at C.
                            people.add(i, person.getItem());
                            people.remove(i + 1);
                        }
                    }
                    // The person cards are redrawn from the updated list.
                    showPeople(people);
                    break;
            }
        }
    };

    private Object headerEventListener = new Object() {
        public void onEvent(ContentRefB postRef) {
            switch (postRef.getAction()){
                case REMOVE:
                    // Posting to lnPost's queue makes the visibility change run on the UI thread,
                    // even when the event is delivered on another thread.
                    lnPost.post(new Runnable() {
                        @Override
                        public void run() {
                            lnPost.setVisibility(GONE);
                        }
                    });
                    break;
                case ADD:
                    lnPost.post(new Runnable() {
                        @Override
                        public void run() {
                            lnPost.setVisibility(View.VISIBLE);
                        }
                    });
                    break;
            }
        }
    };


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A list detaches its header when scrolled out, so the listeners are registered again here.
        if (!EventBus.getDefault().isRegistered(searchEventListener))
            EventBus.getDefault().register(searchEventListener);
        if (!EventBus.getDefault().isRegistered(headerEventListener))
            EventBus.getDefault().register(headerEventListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Until the next attach, the view receives no person edits or ADD/REMOVE events.
        EventBus.getDefault().unregister(searchEventListener);
        EventBus.getDefault().unregister(headerEventListener);
        super.onDetachedFromWindow();
    }
}
