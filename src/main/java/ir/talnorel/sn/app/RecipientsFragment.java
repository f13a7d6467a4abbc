/*
 * Lets the user pick people as message recipients and returns them to the host activity as JSON in
 * the "people" extra. The picked set lives only in the tag layout: each picked person is a tag
 * view whose tag is the Person, and collectSelected rebuilds the list from those views. People
 * come from three sources: the initial list passed in the arguments, a friends grid loaded once
 * from SocialApiService, and a searchable staggered list filled by PeopleListLoader. Each click
 * handler edits the tags first, then passes collectSelected to the grid adapter so its check marks
 * follow the tags.
 */
package ir.talnorel.sn.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.social.service.SocialApiService;
import ir.talnorel.sn.content.PeopleListLoader;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.CardViewEx;
import ir.talnorel.sn.view.PersonItemView;
import ir.talnorel.sn.view.PersonView2;
import ir.talnorel.sn.view.ToWhomItemView;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogo;

import org.apmem.tools.layouts.FlowLayout;

public class RecipientsFragment extends Fragment {
    /**
     * Null until the friends request succeeds, so code outside this grid's own click handler
     * checks it before use.
     */
    private CheckableListAdapter peopleGridAdapter;
    /**
     * The people passed in the arguments, used to create the first tags and to mark the grid once
     * it loads; null when the extra is missing.
     */
    private List<Person> people;
    /**
     * The tag highlighted by a first tap; a second tap on the same tag removes it.
     */
    private View selectedView = null;
    private PeopleListLoader peopleStore;
    private ProgressBar loading;
    private ProgressBar mainLoading;
    private GridView peopleGrid;
    private LinearLayout rootLayout;
    private ViewGroup selectedTagsLayout;
    private boolean peopleVisible = false;
    private DynamicListAdapter peopleListAdapter = new DynamicListAdapter<Integer, Person>() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardViewEx cardView = null;
            // Cards are reused when passed back; otherwise a card is built around a new
            // PersonItemView.
            if (convertView != null)
                cardView = (CardViewEx) convertView;
            else
                cardView = CardViewEx.createWithContent(getActivity(), parent, new PersonItemView(getActivity()));

            // Binding errors are printed and the card is still returned, so one bad item does not
            // stop the list.
            try {
                Person data = (Person) getItem(position);
                if (data != null) {
                    PersonItemView person = (PersonItemView) cardView.getContentView();
                    person.setData(data);
                } else {
                    removeItem(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cardView;
        }
    };

    private AdapterView.OnItemClickListener peopleClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            PersonView2 personItemView = (PersonView2) view;
            // Toggling first means isChecked below reads the new state: checked adds a tag,
            // unchecked removes the tag whose Person equals this one, since findViewWithTag
            // compares tags with equals.
            personItemView.toggle();

            Person item = personItemView.getData();

            if (personItemView.isChecked()) {
                addTagView(item, item.getName2(), R.drawable.people_background);
            } else {
                selectedTagsLayout.removeView(selectedTagsLayout.findViewWithTag(item));
            }
            // Rows are checked again on each bind, from the people tagged now.
            peopleGridAdapter.setCheckedItems(collectSelected());
        }
    };

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            CardViewEx cardView = (CardViewEx) view;
            PersonItemView personItemView = (PersonItemView) cardView.getContentView();
            Person item = personItemView.getData();
            // Tapping the same person twice in the search list adds the tag and then removes it.
            // Afterwards the list is hidden, the circle view returns, and the person's grid cell,
            // if present, is toggled to match.
            if (selectedTagsLayout.findViewWithTag(item) == null)
                addTagView(item, item.getName2(), R.drawable.people_background);
            else
                selectedTagsLayout.removeView(selectedTagsLayout.findViewWithTag(item));

            showPeopleList(false);
            toggleTag(item);
            if (peopleGridAdapter != null) peopleGridAdapter.setCheckedItems(collectSelected());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Order matters: rootLayout must exist for showPeopleList, the tag layout must be found
        // before loadPeople adds tags to it, and peopleGrid must be set before loadRemote's
        // callback gives it an adapter.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.fragment_message_recipients, container, false);
        showPeopleList(false);

        mainLoading = (ProgressBar) rootLayout.findViewById(R.id.pbLoadingMain);
        loading = (ProgressBar) rootLayout.findViewById(R.id.pbLoading);

        selectedTagsLayout = (ViewGroup) rootLayout.findViewById(R.id.flow_layout_tag);
        selectedTagsLayout.setOnClickListener(tagClickListener);

        peopleGrid = (GridView) rootLayout.findViewById(R.id.people_grid_view);
        peopleGrid.setOnItemClickListener(peopleClickListener);

        loadPeople();
        loadRemote();

        // Creates peopleStore, which setSearchQuery and the OK action use, so those need
        // onCreateView to have run.
        setupPeopleList();

        setHasOptionsMenu(true);
        return rootLayout;
    }


    private void loadPeople() {

        // The arguments carry an Intent under "circles", whose "people" extra holds the JSON list
        // of people already chosen.
        Intent intent = getArguments().getParcelable("circles");
        String jsonPeople = intent.getStringExtra("people");
        // The TypeToken gives Gson the ArrayList<Person> element type; a missing extra gives null,
        // which the check below handles.
        people = (List<Person>) ServiceApi.getGson().fromJson(jsonPeople, new com.google.gson.reflect.TypeToken<ArrayList<Person>>() {
        }.getType());

        if (people != null) {
            for (Person p : people) {
                addTagView(p, p.getName2(), R.drawable.people_background);
            }
        }

    }

    /**
     * The object set as the view's tag is how collectSelected and findViewWithTag map a tag back
     * to its person.
     */
    private void addTagView(Object obj, String name, int background) {
        ToWhomItemView person = new ToWhomItemView(getActivity());
        FlowLayout.LayoutParams mParams = new FlowLayout.LayoutParams(new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT));
        // Margins are in pixels: 5 on each side, none above or below.
        mParams.setMargins(5, 0, 5, 0);
        person.setLayoutParams(mParams);
        person.setBackgroundResource(background);
        person.setOnClickListener(tagClickListener);
        person.setTag(obj);
        person.setText(name);
        selectedTagsLayout.addView(person);
    }

    private void toggleTag(Person item) {
        // Returns null when no grid child carries this person as its tag, for example before the
        // grid has loaded, and then nothing is toggled.
        Checkable personItemView = (Checkable) peopleGrid.findViewWithTag(item);
        if (personItemView != null) {
            personItemView.toggle();
        }

    }

    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The flow layout itself also uses this listener, and a tap on its empty area only
            // clears the highlight.
            if (v.getId() == R.id.flow_layout_tag) {
                if (selectedView != null) {
                    ((Checkable) selectedView).setChecked(false);
                    selectedView = null;
                }
                return;
            }

            // Example: tap tag A and it becomes highlighted; tap A again and it is removed and its
            // grid cell unchecked; tap B instead and A loses the highlight while B gains it.
            if (v == selectedView) {
                selectedTagsLayout.removeView(v);
                selectedView = null;

                Checkable x = (Checkable) peopleGrid.findViewWithTag(v.getTag());
                if (x != null)
                    x.setChecked(false);
                if (peopleGridAdapter != null) peopleGridAdapter.setCheckedItems(collectSelected());
                return;
            }

            if (selectedView != null) {
                ((Checkable) selectedView).setChecked(false);
            }
            selectedView = v;
            ((Checkable) selectedView).setChecked(true);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_ok:
                // With no tags, the OK action is consumed and shows a message instead of
                // finishing.
                if (collectSelected().size() == 0) {
                    DialogHelper.showInfo(getActivity(), R.string.select_a_recipient);
                    return true;
                }

                // Loading of the search list stops before the activity finishes.
                peopleStore.stopLoading();
                showPeopleList(false);

                Intent intent = new Intent();
                intent.putExtra("people", ServiceApi.getGson().toJson(collectSelected()));

                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();

                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private List<Person> collectSelected() {
        List<Person> selectedPeoples = new ArrayList<Person>();
        int count = selectedTagsLayout.getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = selectedTagsLayout.getChildAt(i);
            // Tags can hold any object, since addTagView takes Object; only Person tags are
            // collected, in layout order.
            if (!(child.getTag() instanceof Person)) continue;
            selectedPeoples.add((Person) child.getTag());
        }

        return selectedPeoples;
    }

    private void setupPeopleList() {
        DynamicStaggeredGridViewFooterLogo gridView = (DynamicStaggeredGridViewFooterLogo) rootLayout.findViewById(R.id.list_view);
        gridView.setDynamicListAdapter(peopleListAdapter);
        gridView.setOnItemClickListener(itemClickListener);
        peopleStore = new PeopleListLoader(getActivity());
        peopleListAdapter.setLoader(peopleStore);

        loading = (ProgressBar) rootLayout.findViewById(R.id.pbLoading);
        if (peopleListAdapter != null) {
            peopleListAdapter.addListener(new DynamicListAdapter.AdapterListener() {

                @Override
                public void onLoadStarted() {
                    loading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFinished() {
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(Object instance, String errMsg) {
                    loading.setVisibility(View.GONE);

                }
            });
        }
    }

    public void showPeopleList(boolean show) {
        // Switches between the search list and the circle view; exactly one of the two is visible.
        if (show) {
            peopleVisible = true;
            rootLayout.findViewById(R.id.people_listView).setVisibility(View.VISIBLE);
            rootLayout.findViewById(R.id.circle_view).setVisibility(View.GONE);
        } else {
            peopleVisible = false;
            rootLayout.findViewById(R.id.people_listView).setVisibility(View.GONE);
            rootLayout.findViewById(R.id.circle_view).setVisibility(View.VISIBLE);
        }
    }

    public void setSearchQuery(String query) {
        // StringUtils.equals is null-safe, so the search reloads only when the text changes.
        if (!org.apache.commons.lang3.StringUtils.equals(query, peopleStore.getSearchText())) {
            peopleStore.setSearchText(query);
            peopleListAdapter.reload();
        }
    }

    private boolean loadRemote() {
        // The main spinner stays visible until the callback runs; it is hidden on success, on
        // failure, or when starting the request throws.
        mainLoading.setVisibility(View.VISIBLE);

        try {

            SocialApiService.getInstance().getFriendsAsync(null,true, 0,20, new com.koushikdutta.async.future.FutureCallback<ListResponse<Person>>() {
                @Override
                public void onCompleted(Exception e, ListResponse<Person> response) {
                    mainLoading.setVisibility(View.GONE);
                    // On success the grid gets a new adapter holding the returned friends, and the
                    // people from the arguments are marked checked; any error or unsuccessful
                    // response only shows a connection-failure toast.
                    if (e == null && response.isSuccess2() && response.getResult() != null) {
                        peopleGridAdapter = new CheckableListAdapter(MyApplication.currentActivity, 0, response.getItems2());
                        peopleGrid.setAdapter(peopleGridAdapter);
                        peopleGridAdapter.notifyDataSetChanged();
                        peopleGridAdapter.setCheckedItems(people);
                    } else {
                        UiUtils.makeToast((Context) MyApplication.currentActivity, (CharSequence) MyApplication.currentActivity.getResources().getString(R.string.connection_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // True means only that the request was sent; onCreateView ignores the value.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            mainLoading.setVisibility(View.GONE);
            return false;
        }
    }

}
