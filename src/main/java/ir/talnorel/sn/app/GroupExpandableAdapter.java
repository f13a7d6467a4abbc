/*
 * Feeds a list of messages to an expandable list as groups that never have children, so each
 * message is one row. Each row is a MessageItemView bound to its message, to whether it is
 * expanded, and to one title shared by all rows. Group ids come from message ids and are declared
 * stable. Replace and remove find a message with List.indexOf and List.remove, so they match by
 * the message's equals.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

import ir.talnorel.sn.service.model.Message;
import ir.talnorel.sn.view.MessageItemView;

public class GroupExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Held by reference, so changes the caller makes to this list appear here after
     * notifyDataSetChanged.
     */
    private List<Message> groups;
    private String title;

    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    public GroupExpandableAdapter(List<Message> groups, String title) {
        this.groups = groups;
        this.title = title;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has zero children, so the child methods below return placeholder values.
        return 0;
    }

    public Message getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Row ids are message ids; because hasStableIds is true, two messages with the same id
        // would be treated as one row.
        return getGroupItem(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return -1;
    }

    public int indexOfGroup(Message group) {
        // Returns -1 when no list is set or when no message equals the given one.
        return groups != null ? groups.indexOf(group) : -1;
    }

    public boolean removeGroup(Message group) {
        if (groups != null) {
            return groups.remove(group);
        } else {
            notifyDataSetChanged();
            return false;
        }
    }

    public boolean replaceGroup(Message group) {
        // Puts the new instance at the position of the equal message, so a message with updated
        // fields but the same equality replaces the old one and the rows are rebound.
        int index = indexOfGroup(group);
        if (index >= 0) {
            groups.set(index, group);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        View view = convertView;
        // The list reuses rows, and any non-null convertView is cast to a MessageItemView as
        // created here.
        if (view == null) {
            view = new MessageItemView(parent.getContext());
        }

        ((MessageItemView)view).bind(getGroupItem(groupPosition), isExpanded, title);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }
}
