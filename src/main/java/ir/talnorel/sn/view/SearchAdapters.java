/*
 * Holds the adapters behind the search suggestion lists. AffixAdapter adds an optional prefix and
 * suffix to each item's text, chosen separately for the header row and for ordinary rows.
 * FriendAdapter fills itself from the user's cached circles when it is constructed.
 * SuggestionListAdapter swaps its contents for whatever group categories it is given.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.text.SpannableStringBuilder;

import ir.talnorel.social.service.CacheMissException;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.Group2;
import ir.talnorel.sn.service.model.CollectionGroup;
import ir.talnorel.sn.widget.FilterableArrayAdapter;

import java.util.List;

public class SearchAdapters {

    public static class AffixAdapter<T> extends FilterableArrayAdapter<T> {
        /**
         * A null affix falls back to emptyValueText for prefixes and emptySuffixText for suffixes.
         */
        private CharSequence prefixSelected, prefixDefault, suffixSelected, suffixDefault;

        private CharSequence emptyValueText     = "";
        private CharSequence emptySuffixText    = "";

        public AffixAdapter(Context context, int resource, int textViewResourceId) {
            super(context, resource, textViewResourceId);
            // Turns on the header row, which getItemText decorates with the selected affixes
            // instead of the default ones.
            setHeaderShown(true);
        }

        /**
         * Joins prefix, item text and suffix, adding a space only after a non-empty prefix and
         * before a non-empty suffix. For example, prefix "In", item "Tehran" and no suffix give
         * "In Tehran", and with no affixes the item text comes back unchanged. Because the result
         * goes through toString(), any spans are dropped.
         */
        @Override
        public CharSequence getItemText(int position, boolean isHeader)
        {
            SpannableStringBuilder builder = new SpannableStringBuilder(prefixFor(isHeader));
            builder.append(builder.length() > 0 ? " " : "");
            builder.append(super.getItemText(position, isHeader));
            CharSequence itemText = suffixFor(isHeader);
            builder.append(itemText.length() > 0 ? " " : "");
            builder.append(itemText);

            return builder.toString();
        }

        private CharSequence prefixFor(boolean isHeader)
        {
            if (isHeader)
                return prefixSelected != null ? prefixSelected : emptyValueText;
            else
                return prefixDefault != null ? prefixDefault : emptyValueText;
        }

        private CharSequence suffixFor(boolean isHeader)
        {
            if (isHeader)
                return suffixSelected != null ? suffixSelected : emptySuffixText;
            else
                return suffixDefault != null ? suffixDefault : emptySuffixText;
        }
    }

    public static class FriendAdapter extends AffixAdapter<Group2> {

        public FriendAdapter(Context context, int resource, int textViewResourceId) {
            super(context, resource, textViewResourceId);
            loadFriends();
        }

        public void loadFriends(){
            // Clearing first means a reload replaces the list instead of appending to it. On a
            // cache miss the adapter stays empty and the exception is only printed.
            clear();
            try {
                addAll(ServiceApi.getInstance().getCachedMyCircles());
            } catch (CacheMissException e) {
                e.printStackTrace();
            }
        }
    }

    public static class SuggestionListAdapter extends AffixAdapter<CollectionGroup.GroupCategory> {

        public SuggestionListAdapter(Context context, int resource, int textViewResourceId) {
            super(context, resource, textViewResourceId);
        }

        public void setSuggestions(List<CollectionGroup.GroupCategory> results) {
            // This replaces the previous suggestions instead of adding to them.
            clear();
            addAll(results);
        }
    }
}
