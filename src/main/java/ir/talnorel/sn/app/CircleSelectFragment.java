/*
 * Lets the user pick post recipients, both circles and people, and shows each pick as a removable
 * tag in a flow layout. When the user confirms, it returns the picks to the hosting activity as
 * JSON. Initial picks arrive as JSON inside an Intent stored under the "circles" argument, and
 * loadArguments turns them into tags. Selection changes made elsewhere arrive as EventBus events
 * and are copied into selectedCircles, selectedPeople and the tag views. A member grid and a
 * search grid each have their own adapter and loader. The OK result is built from the tags in the
 * container, not from the two lists.
 */
package ir.talnorel.sn.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.gson.reflect.TypeToken;
import de.greenrobot.event.EventBus;
import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.content.MembersLoader;
import ir.talnorel.sn.content.PeopleListLoader;
import ir.talnorel.sn.refresh.FooterLogoRefreshHelper;
import ir.talnorel.social.service.CacheManager;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.CollectionGroup;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.view.CardViewEx;
import ir.talnorel.sn.view.PersonItemView;
import ir.talnorel.sn.view.RecipientsHeaderView;
import ir.talnorel.sn.view.SelectablePersonView;
import ir.talnorel.sn.view.ToWhomItemView;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apmem.tools.layouts.FlowLayout;

public class CircleSelectFragment extends Fragment {

    /**
     * Static so that the static getSelectedPeople can reach it. It is set only in onCreateView, so
     * selections cannot be read before the view exists. onDestroy clears it only when it still
     * points at this instance's container.
     */
    private static ViewGroup tagContainer;
    RecipientsHeaderView recipientView;
    private View selectedView = null;
    private LinearLayout contentLayout;
    private Context context;
    private boolean frameVisible = false;
    /**
     * These lists are handed to every SelectablePersonView so each card can show its checked
     * state. loadArguments replaces them outright and may leave them null, which is why the event
     * listeners re-create them.
     */
    private List<CollectionGroup> selectedCircles = new ArrayList<>();
    private List<Person> selectedPeople = new ArrayList<Person>();
    List<ToWhomItemView> tagViews = new ArrayList<>();
    private List<SelectablePersonView> cardViews = new ArrayList<>();
    private DynamicStaggeredGridViewFooterLogo listView;
    private MembersLoader dataSource;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    /**
     * Circle ids checked whenever a circle is added. Adding a circle with either id while other
     * circles are already selected wipes the existing recipients first.
     */
    private int primaryType = -100000;
    private int secondaryType = -2000000;

    private boolean skipReload = false;
    private boolean debugLog = false;

    /**
     * Adapter for the member grid. It reuses the CardViewEx the grid passes back when there is
     * one, otherwise it wraps a new SelectablePersonView. Each call rebinds the card with the
     * current selection lists.
     */
    private DynamicListAdapter circleAdapter = new DynamicListAdapter<Integer, Person>() {

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Person c = (Person) getItem(position);
            CardViewEx ex;
            if (view != null) {
                ex = (CardViewEx) view;
            } else {
                ex = CardViewEx.createWithContent(context, parent, new SelectablePersonView(context));
            }
            ex.setBackgroundResource(R.color.none_color);
            SelectablePersonView cv = (SelectablePersonView) ex.getContentView();
            cv.bind(c, selectedPeople, selectedCircles);
            cardViews.add(cv);
            return ex;
        }
    };

    /**
     * Reloads the search results only when the query text has changed; StringUtils.equals treats
     * two nulls as equal. setupSearch must already have created searchHistory.
     */
    public void search(String query) {
        if (!StringUtils.equals(query, searchHistory.getSearchText())) {
            searchHistory.setSearchText(query);
            searchAdapter.reload();
        }
    }

    /**
     * Derives the circles from the tags currently shown, not from selectedCircles. Circles loaded
     * with a non-zero group id get no tag, so they are left out.
     */
    private List<CollectionGroup> getSelectedCircles() {
        int c = tagContainer.getChildCount();
        ArrayList<CollectionGroup> circleList = new ArrayList<>();
        for (int i = 0; i < c; i++) {
            View v = tagContainer.getChildAt(i);
            if (v.getTag() instanceof CollectionGroup)
                circleList.add((CollectionGroup) v.getTag());
        }
        return circleList;
    }

    /**
     * Runs the same scan for Person tags. Because it is static, it reads whichever container the
     * static field holds at that moment.
     */
    public static List<Person> getSelectedPeople() {
        ArrayList<Person> personList = new ArrayList<>();
        int c = tagContainer.getChildCount();
        for (int i = 0; i < c; i++) {
            View v = tagContainer.getChildAt(i);
            if (v.getTag() instanceof Person) {
                personList.add((Person) v.getTag());
            }
        }
        return personList;
    }

    private void onPersonRemoved(Person person) {
    }

    /**
     * Counts circle tags and person tags together, so one circle plus one person already counts as
     * multiple.
     */
    public boolean hasMultipleSelections() {
        return tagContainer.getChildCount() > 1;
    }

    private PeopleListLoader searchHistory;

    /**
     * Subscriber object for greenrobot EventBus, which finds onEvent methods by name. It is
     * registered in onCreate and unregistered in onDestroy.
     */
    private Object personEventListener = new Object() {

        public void onEvent(ContentRecords.BoolServiceEntry event) {
            if (selectedPeople == null)
                selectedPeople = new ArrayList<Person>();
            switch (event.getAction()) {

                case EDIT:
                    if (debugLog) Log.e("LOG","aaaaaaaaaaaaaaaaaa 1");
                    // An added person gets a tag. A removed person loses the tag that
                    // findViewWithTag finds, which matches by equals on the Person.
                    if (event.isAdded()) {
                        selectedPeople.add(event.getPerson());
                        addTag(event.getPerson(), event.getPerson().getName2(), R.drawable.people_background);
                    } else {
                        selectedPeople.remove(event.getPerson());
                        tagContainer.removeView(tagContainer.findViewWithTag(event.getPerson()));
                    }
                    break;

                case REMOVE:
                    if (debugLog) Log.e("LOG","aaaaaaaaaaaaaaaaaa 2");
                    selectedPeople.remove(event.getPerson());
                    tagContainer.removeView(tagContainer.findViewWithTag(event.getPerson()));
                    // REMOVE also refreshes the grid, so each card rebinds against the shorter
                    // selectedPeople list.
                    circleAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private Object circleEventListener = new Object() {

        public void onEvent(ContentRecords.BoolEntry event) {
            // loadArguments leaves this null when the arguments carry no "circles" JSON.
            if (selectedCircles == null)
                selectedCircles = new ArrayList<>();
            switch (event.getAction()) {

                case EDIT:
                    CollectionGroup entry = event.getCircle();
                    if (event.isAdded()) {
                        if (debugLog) Log.e("LOG","aaaaaaaaaaaaaaaaaa 3 - 1");
                        // Example: circle X is already selected, and a circle whose id equals
                        // primaryType is added. A REMOVE is posted for every selected person, the
                        // header is unchecked and all tags are dropped. Only then is the new
                        // circle added and tagged.
                        if (entry.getId() == primaryType
                                || entry.getId() == secondaryType) {
                            if (selectedCircles != null && selectedCircles.size() > 0) {
                                if (debugLog) Log.e("LOG","aaaaaaaaaaaaaaaaaa 3 - 2");
                                if (selectedPeople != null && selectedPeople.size() > 0) {
                                    for (Person p : selectedPeople) {
                                        EventBus.getDefault().post(new ContentRecords.BoolServiceEntry(false, p, ChangeAction.REMOVE));
                                    }
                                }
                                recipientView.deselectAll();
                                tagContainer.removeAllViews();
                            }
                        }
                        if (debugLog) Log.e("LOG","aaaaaaaaaaaaaaaaaa 3 - 3");
                        selectedCircles.add(event.getCircle());
                        addTag(event.getCircle(), event.getCircle().getTitle(), R.drawable.circle_background);
                    } else {
                        if (debugLog) Log.e("LOG","aaaaaaaaaaaaaaaaaa 4");
                        selectedCircles.remove(event.getCircle());
                        tagContainer.removeView(tagContainer.findViewWithTag(event.getCircle()));
                    }
                    break;

            }
        }
    };

    /**
     * Tag taps work as select, then delete. Tapping tag A checks it. Tapping B while A is checked
     * only unchecks A; tapping B again checks B, and tapping the checked B removes it. Tapping the
     * container background clears any check.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.flow_layout_tag) {
                if (selectedView != null) {
                    ((Checkable) selectedView).setChecked(false);
                    selectedView = null;
                }
            } else if (v == selectedView) {
                tagContainer.removeView(v);
                selectedView = null;
                // For a person tag, this posts a REMOVE for each selected person whose getName2()
                // equals String.valueOf of the tag, so the match depends on how the tag prints as
                // text. Any error is printed and does not stop the circle branch below.
                try {
                    if (v.getTag() instanceof Person) {
                        if (selectedPeople != null && selectedPeople.size() > 0) {
                            for (int i = 0; i < selectedPeople.size(); i++) {
                                if (selectedPeople.get(i).getName2().equals(String.valueOf(v.getTag()))) {
                                    Person person = (Person) selectedPeople.get(i);
                                    EventBus.getDefault().post(new ContentRecords.BoolServiceEntry(false, person, ChangeAction.REMOVE));
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                try {

                    if (v.getTag() instanceof CollectionGroup) {
                        CollectionGroup collection = (CollectionGroup) v.getTag();
                        if (collection != null) {
                            // The circle is dropped from selectedCircles here and a REMOVE is
                            // posted. The circle listener handles only EDIT, so this event does
                            // not touch the tags again.
                            selectedCircles.remove(collection);
                            EventBus.getDefault().post(new ContentRecords.BoolEntry(false, collection, ChangeAction.REMOVE));

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {

                if (selectedView != null) {
                    ((Checkable) selectedView).setChecked(false);
                    selectedView = null;
                } else {
                    selectedView = v;
                    ((Checkable) selectedView).setChecked(true);
                }
            }
        }
    };

    /**
     * Adapter for the search grid, backed by searchHistory from setupSearch; each cell shows a
     * PersonItemView.
     */
    DynamicListAdapter searchAdapter = new DynamicListAdapter<Integer, Person>() {

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Person item = (Person) getItem(position);
            CardViewEx ex;
            if (view != null)
                ex = (CardViewEx) view;
            else
                ex = CardViewEx.createWithContent(getActivity(), parent, new PersonItemView(getActivity()));
            PersonItemView personView = (PersonItemView) ex.getContentView();
            personView.setData(item);
            return ex;
        }

    };

    /**
     * Tapping a search result toggles its tag: with no tag yet, one is added, and an existing tag
     * is removed. Only the tag changes, not selectedPeople, which is enough for the OK result
     * because that reads the tags. setFrameVisible(false) then switches back to the person layout.
     */
    public AdapterView.OnItemClickListener searchItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PersonItemView itemView = (PersonItemView) ((CardViewEx) view).getContentView();
            Person participant = itemView.getData();
            if (tagContainer.findViewWithTag(participant) == null) {
                if (selectedCircles != null && selectedCircles.size() > 0) {
                    for (int i = 0; i < selectedCircles.size(); i++) {
                        if (selectedCircles.get(i).getId() == primaryType) {

                        }
                        if (selectedCircles.get(i).getId() == secondaryType) {

                        }
                    }
                    addTag(participant, participant.getName2(), R.drawable.people_background);
                } else
                    addTag(participant, participant.getName2(), R.drawable.people_background);
            } else {
                View existingTagView = tagContainer.findViewWithTag(participant);
                tagContainer.removeView(existingTagView);
            }
            setFrameVisible(false);
            onPersonRemoved(participant);
        }
    };

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters here. contentLayout and context must exist before setFrameVisible and
        // addTag, tagContainer must exist before loadArguments adds tags, and listView must exist
        // before setupRecipientView adds its header.
        contentLayout = (LinearLayout) inflater.inflate(R.layout.fragment_circles, container, false);
        context = getContext();
        setFrameVisible(false);
        tagContainer = (ViewGroup) contentLayout.findViewById(R.id.flow_layout_tag);
        tagContainer.setOnClickListener(tagClickListener);
        listView = (DynamicStaggeredGridViewFooterLogo) contentLayout.findViewById(R.id.list_view);
        listView.setDynamicListAdapter(circleAdapter);
        listView.setColumnCount(3, false);
        dataSource = new MembersLoader(getActivity());
        circleAdapter.setLoader(dataSource);
        swipeRefresh = (SwipeRefreshLayout) contentLayout.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeColors(getResources().getIntArray(R.array.gplus_progress_colors));
        swipeRefresh.setOnRefreshListener(FooterLogoRefreshHelper.create(swipeRefresh, listView));
        // SwipeRefreshLayout keeps a single refresh listener, so this one replaces the listener
        // from FooterLogoRefreshHelper.create.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (circleAdapter != null) {
                    circleAdapter.reload();
                }
                // skipReload makes reloadData clear the selections and tags without reading the
                // arguments back in, so a refresh starts from an empty selection.
                skipReload = true;
                swipeRefresh.setRefreshing(false);
                reloadData();
                EventBus.getDefault().post(new ContentRecords.UserRef(true, ChangeAction.EDIT));
                skipReload = false;
            }
        });

        loadArguments();
        setupRecipientView();

        setupSearch();
        setHasOptionsMenu(true);
        progressBar = (ProgressBar) contentLayout.findViewById(R.id.pbLoading);
        // Shows the progress bar while the member loader runs. It hides both the bar and the swipe
        // spinner when loading finishes or fails.
        if (circleAdapter != null)
            circleAdapter.addListener(new DynamicListAdapter.AdapterListener() {

                @Override
                public void onLoadStarted() {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFinished() {
                    swipeRefresh.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(Object error, String additionalMessage) {
                    swipeRefresh.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                }

            });

        return contentLayout;
    }

    /**
     * recipientView becomes a header of the member grid and is given the circles from
     * loadArguments, so this must run after both of them.
     */
    private void setupRecipientView() {
        recipientView = new RecipientsHeaderView(context);
        recipientView.setRecipients(selectedCircles);
        listView.addHeaderView(recipientView);
    }

    /**
     * Removes the cached "PostRecipients" entry and empties both lists and all tags. It then
     * re-reads the arguments unless a refresh has set skipReload.
     */
    private void reloadData() {
        CacheManager.getInstance().remove("PostRecipients");
        if (selectedCircles != null) {
            selectedCircles.clear();
        }
        if (selectedPeople != null) {
            selectedPeople.clear();
        }
        tagContainer.removeAllViews();
        if (!skipReload) {
            loadArguments();
        }
        setHasOptionsMenu(true);
    }

    private void loadArguments() {
        // Arguments must be set before this runs. A missing "circles" Intent leaves both lists
        // unchanged. Gson returns null for a null JSON string, so either list may end up null.
        Intent data = getArguments().getParcelable("circles");
        if (data != null) {
            String jsonCircles = data.getStringExtra("circles");
            Type typeCircles = new TypeToken<ArrayList<CollectionGroup>>() {
            }.getType();
            selectedCircles = ServiceApi.getGson().fromJson(jsonCircles, typeCircles);
            if (selectedCircles != null) {
                for (CollectionGroup circle : selectedCircles) {
                    // Only circles with group id 0 get a tag. The others stay in selectedCircles
                    // but never reach the OK result, which reads tags.
                    if (circle.getGroupId() == 0)
                        addTag(circle, circle.getTitle(), R.drawable.circle_background);
                }
            }

            String jsonPeople = data.getStringExtra("people");
            Type typePeople = new TypeToken<ArrayList<Person>>() {
            }.getType();
            selectedPeople = ServiceApi.getGson().fromJson(jsonPeople, typePeople);
            if (selectedPeople != null) {
                for (Person pe : selectedPeople) {
                    addTag(pe, pe.getName2(), R.drawable.people_background);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_ok:
                if (getSelectedCircles().size() == 0 && getSelectedPeople().size() == 0)
                    DialogHelper.showInfo(getActivity(), R.string.select_a_recipient);
                else {
                    // Writes the same "circles" and "people" keys that loadArguments reads, so
                    // this result can be passed back in as the next argument Intent.
                    final Intent data = new Intent()
                            .putExtra("circles", ServiceApi.getGson().toJson(getSelectedCircles()))
                            .putExtra("people", ServiceApi.getGson().toJson(getSelectedPeople()));
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
                // The OK item reports the event as handled even when the empty-selection message
                // is shown instead of finishing.
                return true;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void setupSearch() {
        // The search grid has its own adapter, loader and progress bar, independent of the member
        // grid.
        DynamicStaggeredGridViewFooterLogo searchView = (DynamicStaggeredGridViewFooterLogo) contentLayout.findViewById(R.id.list_view_search);
        searchView.setDynamicListAdapter(searchAdapter);
        searchView.setOnItemClickListener(searchItemClickListener);
        searchHistory = new PeopleListLoader(getActivity());
        searchAdapter.setLoader(searchHistory);
        final ProgressBar searchProgress = (ProgressBar) contentLayout.findViewById(R.id.pbLoadingSearch);
        if (searchAdapter != null) {
            searchAdapter.addListener(new DynamicListAdapter.AdapterListener() {
                @Override
                public void onLoadStarted() {
                    searchProgress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFinished() {
                    searchProgress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(Object error, String additionalMessage) {
                    searchProgress.setVisibility(View.GONE);
                }

            });
        }
    }

    /**
     * Each tag is a checkable ToWhomItemView whose view tag is the model object;
     * getSelectedCircles, getSelectedPeople and findViewWithTag all rely on this. The drawable
     * only tells circles and people apart visually.
     */
    final void addTag(Object tag, String text, int drawable) {
        ToWhomItemView recipient = new ToWhomItemView(context);
        FlowLayout.LayoutParams lparam = new FlowLayout.LayoutParams(
                new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
                        FlowLayout.LayoutParams.WRAP_CONTENT));
        lparam.setMargins(0, 2, 4, 2);
        recipient.setLayoutParams(lparam);
        recipient.setBackgroundResource(drawable);
        recipient.setOnClickListener(tagClickListener);
        recipient.setTag(tag);
        recipient.setText(text);
        tagViews.add(recipient);
        tagContainer.addView(recipient);
    }

    /**
     * Passing true shows frame_lyout and hides person_layout, and false does the reverse;
     * frameVisible records the choice.
     */
    protected void setFrameVisible(boolean visible) {
        if (visible) {
            frameVisible = true;
            contentLayout.findViewById(R.id.frame_lyout).setVisibility(View.VISIBLE);
            contentLayout.findViewById(R.id.person_layout).setVisibility(View.GONE);
        } else {
            frameVisible = false;
            contentLayout.findViewById(R.id.frame_lyout).setVisibility(View.GONE);
            contentLayout.findViewById(R.id.person_layout).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // isRegistered prevents registering twice if onCreate runs again on the same instance.
            // Registration errors are printed, not thrown.
            if (!EventBus.getDefault().isRegistered(personEventListener))
                EventBus.getDefault().register(personEventListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!EventBus.getDefault().isRegistered(circleEventListener))
                EventBus.getDefault().register(circleEventListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(personEventListener);
        EventBus.getDefault().unregister(circleEventListener);
        // Clears the static container only if it is still this fragment's own, so a newer instance
        // that has already set it keeps its container.
        if (contentLayout != null && tagContainer == contentLayout.findViewById(R.id.flow_layout_tag))
            tagContainer = null;
    }

}
