/*
 * An adapter that shows each item as text in a single TextView and can narrow the items by a typed
 * prefix. Items start in `objects`. The first filter pass copies them into `originalObjects`, and
 * from then on add, addAll and clear change that full copy, while `objects` holds only the latest
 * filter result. Rows are inflated or reused by createViewFromResource, which reads the text
 * through getItemText. An optional header takes position 0, shifts every item index by one and is
 * drawn as a hidden row.
 */
package ir.talnorel.sn.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FilterableArrayAdapter <T> extends BaseAdapter implements Filterable {
    private int layoutResource;
    private int dropDownResource;

    private Context context;
    private LayoutInflater inflater;

    /**
     * The list that getCount and getItem read. publishResults replaces it with each filter result.
     */
    private List<T> objects;
    /**
     * Null until the first filter run. After that it holds the full unfiltered list and is the
     * target of every add, addAll and clear.
     */
    private ArrayList<T> originalObjects;
    /**
     * Guards the list copies made on the filter thread against changes made by the mutators.
     */
    private final Object lock = new Object();
    /**
     * Zero means the whole row layout is itself the TextView.
     */
    private int textViewResourceId = 0;

    private ItemFilter filter;
    /**
     * When non-null, it is applied to the TextView of every row that is bound.
     */
    private Typeface typeface;
    private boolean headerShown = false;
    /**
     * Checked after each change to the list. notifyDataSetChanged sets it back to true.
     */
    private boolean notifyOnChange = true;

    private CharSequence emptyText = "---";


    /**
     * Constructor
     *
     * @param context  The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when
     *                 instantiating views.
     */
    public FilterableArrayAdapter(@NonNull Context context, @LayoutRes int resource,
                                  int textViewResourceId) {
        // Starts with a new empty list. Normal rows and drop-down rows use the same layout.
        initialize(context, resource, textViewResourceId, new ArrayList<T>());
    }

    /**
     * Adds the specified object at the end of the array.
     *
     * @param object The object to add at the end of the array.
     */
    public void add(@Nullable T object) {
        // After a filter has run, new items go to the full list, so the visible list stays the
        // same until the filter runs again.
        synchronized (lock) {
            if (originalObjects != null) {
                originalObjects.add(object);
            } else {
                objects.add(object);
            }
        }
        if (notifyOnChange) notifyDataSetChanged();
    }

    /**
     * Adds the specified Collection at the end of the array.
     *
     * @param collection The Collection to add at the end of the array.
     */
    public void addAll(@NonNull Collection<? extends T> collection) {
        synchronized (lock) {
            if (originalObjects != null) {
                originalObjects.addAll(collection);
            } else {
                objects.addAll(collection);
            }
        }
        if (notifyOnChange) notifyDataSetChanged();
    }

    /**
     * Removes all elements from the list.
     */
    public void clear() {
        synchronized (lock) {
            if (originalObjects != null) {
                originalObjects.clear();
            } else {
                objects.clear();
            }
        }
        if (notifyOnChange) notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Sets the flag back to true after each notification.
        notifyOnChange = true;
    }

    private void initialize(@NonNull Context context, @LayoutRes int layoutResource,
                            int textViewResourceId, @NonNull List<T> objects) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Drop-down rows reuse the main layout.
        this.dropDownResource = layoutResource;
        this.layoutResource = layoutResource;
        this.objects = objects;
        this.textViewResourceId = textViewResourceId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @NonNull
    public Filter getFilter() {
        // Created once and reused, so every call returns the same Filter.
        if (filter == null) {
            filter = new ItemFilter();
        }
        return filter;
    }


    @Override
    public int getCount() {
        // The header, when shown, counts as one extra row ahead of the items.
        return objects.size() + (isHeaderShown() ? 1 : 0);
    }

    @Override
    public T getItem(int position) {
        // With the header shown, position 0 gives null and position 3 gives objects.get(2).
        // Without the header, positions map straight to indices.
        return isHeaderShown() && position == getHeaderPosition() ?
                null : objects.get(isHeaderShown() ? position - 1 : position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when the header is toggled or the filter changes
        // the list.
        return position;
    }

    public void setHeaderShown(boolean show) {
        headerShown = show;
    }

    public boolean isHeaderShown() {
        return headerShown;
    }

    public int getHeaderPosition() {
        // The header is fixed at position 0, which matches the minus-one shift in getItem.
        return 0;
    }

    @Override
    public @NonNull
    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, layoutResource, false);
    }

    protected @NonNull
    View createViewFromResource(int position, @Nullable View convertView,
                                @NonNull ViewGroup parent, @LayoutRes int resource,
                                boolean isDropDown) {
        final View view;
        final TextView textView;

        // A recycled row is reused as it is and then has its text and visibility reset below.
        if (convertView == null) {
            view = inflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        // If no TextView id is given and the row is not a TextView, the cast fails and is rethrown
        // as an IllegalStateException.
        try {
            if (textViewResourceId == 0) {
                // If no custom field is assigned, assume the whole resource is a TextView
                textView = (TextView) view;
            } else {
                // Otherwise, find the TextView field within the layout
                textView = view.findViewById(textViewResourceId);
            }

            // set typeface
            if (typeface != null)
                textView.setTypeface(typeface);

        } catch (ClassCastException e) {
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        // The header row gets empty text and is hidden. Other rows are set back to VISIBLE because
        // a recycled view may have been a header.
        CharSequence itemText = "";
        if (isHeaderShown() && position == getHeaderPosition()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            itemText = getItemText(position, isDropDown);
        }

        textView.setText(itemText);

        return view;
    }

    /**
     * A CharSequence item is returned as it is, which keeps any styling. Any other item falls back
     * to toString. This is never reached for the header slot, where getItem returns null.
     */
    public CharSequence getItemText(final int position, final boolean isDropDown) {
        T item = getItem(position);
        if(item instanceof CharSequence)
            return (CharSequence) item;
        else
            return item.toString();
    }

    @Override
    public @NonNull
    View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, dropDownResource, true);
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on the Filter's worker thread, so it works only on copies taken under the lock.
            FilterResults results = new FilterResults();
            // On the first run, the full list is kept aside so later filters always search every
            // item.
            if (originalObjects == null) {
                synchronized (lock) {
                    originalObjects = new ArrayList<>(objects);
                }
            }

            // An empty or null constraint restores a copy of the full list.
            if (constraint == null || constraint.length() == 0) {
                ArrayList<T> list;
                synchronized (lock) {
                    list = new ArrayList<>(originalObjects);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Both sides are lowercased, so the match ignores case.
                String filterString = constraint.toString().toLowerCase();
                ArrayList<T> values;
                synchronized (lock) {
                    values = new ArrayList<>(originalObjects);
                }

                final int count = values.size();
                final ArrayList<T> newValues = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    final T value = values.get(i);
                    String valueText = value.toString().toLowerCase();

                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(filterString)) {
                        newValues.add(value);
                    } else {
                        // The value also matches if any word, split on single spaces, starts with
                        // the prefix. For example, "new" matches "old new town" through its second
                        // word.
                        final String[] words = valueText.split(" ");
                        for (String word : words) {
                            if (word.startsWith(filterString)) {
                                newValues.add(value);
                                // Stops after the first matching word so a value is added only
                                // once.
                                break;
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. An empty result invalidates the data set rather than only
            // signalling a change.
            objects = (List<T>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
