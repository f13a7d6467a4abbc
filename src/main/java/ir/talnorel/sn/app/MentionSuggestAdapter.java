/*
 * Supplies user suggestions for a mention field. Its Filter sends the typed text to the user
 * search service and publishes the returned people as the adapter's items. The adapter keeps those
 * people in its own items list instead of ArrayAdapter's storage. For that reason getCount,
 * getItem and both view methods read this list, which stays null until the first result is
 * published. Each row shows a display name and a tiny avatar, and a chosen suggestion is converted
 * to the person's user name.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.shamim.R;

import java.util.Collections;
import java.util.List;

public class MentionSuggestAdapter extends ArrayAdapter {

    /**
     * Null until publishResults first runs. getCount treats null as an empty list.
     */
    List<Person> items;

    /**
     * Reads from items rather than from ArrayAdapter's list, which this constructor leaves empty.
     */
    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public MentionSuggestAdapter(Context context) {
        super(context, R.layout.spinner_simple_dropdown_item);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Only List.get bounds the position, so callers must stay below getCount.
     */
    public Person getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Filter getFilter() {
        // Every caller gets the same shared Filter instance.
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // List rows and dropdown rows use the same layout and binding.
        return getDropDownView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        UserViewHolder viewHolder;
        // A new row is inflated and gets a holder stored as its tag. A recycled row reuses the
        // holder from its tag. Both branches bind the current position.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.spinner_mention_dropdown_item, parent, false);
            viewHolder = new UserViewHolder(convertView);
            viewHolder.bind(getItemAt(position));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UserViewHolder) convertView.getTag();
            viewHolder.bind(getItemAt(position));
        }
        return convertView;
    }

    Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // These defaults cover a null or empty constraint, an unsuccessful response and any
            // exception: an empty list with count 0.
            filterResults.values = Collections.emptyList();
            filterResults.count = 0;
            if (constraint != null && constraint.length() != 0) {
                // The query is lowercased before it is sent, and at most 30 users are requested.
                String query = constraint.toString().toLowerCase();
                try {
                    // performFiltering runs on the Filter's worker thread, so this blocking
                    // service call stays off the UI thread.
                    ListResponse<Person> result = (ServiceApi.getInstance()).searchUsers(query, 30);
                    if (result.isSuccess2()) {
                        List<Person> items = result.getItems2();
                        filterResults.values = items;
                        filterResults.count = items.size();
                    }
                } catch (Exception e) {
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // items is replaced even with an empty result, which clears earlier suggestions. A
            // count of 0 invalidates the list instead of refreshing it.
            items = (List<Person>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The text inserted for a chosen suggestion is the user name, while rows display
            // getName2.
            return ((Person) resultValue).getUserName();
        }
    };

    private class UserViewHolder {
        private ImageView avatarView;
        private TextView nameView;

        public UserViewHolder(View v) {
            avatarView = (ImageView) v.findViewById(R.id.avatar);
            nameView = (TextView) v.findViewById(R.id.user_name);
        }

        public void bind(Person user) {
            nameView.setText(user.getName2());
            // A gender value of exactly 1 selects the men's avatar options. A null gender or any
            // other value uses the general people options.
            if (user.getGender() != null && user.getGender().getValue() == 1) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(user.getAvatarUrl(ImageSize.Tiny), avatarView,
                        DisplayOptions.menAvatarOptions);
            } else {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(user.getAvatarUrl(ImageSize.Tiny), avatarView,
                        DisplayOptions.peopleAvatarOptions);
            }
        }
    }
}
