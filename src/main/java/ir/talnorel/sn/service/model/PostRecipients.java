/*
 * Builds the recipient part of a new post, holding only collection ids, user ids and the chosen
 * group category, and serializes them with the app's shared Gson through toJson. The checking
 * constructor enforces that a post goes either to exactly one group, which then needs a category,
 * or to any mix of plain collections and users. The no-argument constructor skips all checks.
 */
package ir.talnorel.sn.service.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ir.talnorel.social.service.ServiceApi;

public class PostRecipients {
    @SerializedName("collections")
    private List<Integer> collectionsIds = null;
    @SerializedName("users")
    private List<Long> personsIds = null;

    private CollectionGroup.GroupCategory groupCategory;

    public PostRecipients() {
        super();
    }

    /**
     * Examples: collections [A with group id 0, B with group id 7] are rejected because a group is
     * among several. [G with group id 7] plus one person is rejected. [G] alone needs a non-null
     * category. [A, B], both with group id 0, plus persons is accepted.
     */
    public PostRecipients(@Nullable List<CollectionGroup> collections, @Nullable List<Person> persons, @Nullable CollectionGroup.GroupCategory circleGroup) {
        if ((collections == null) && (persons == null))
            throw new IllegalArgumentException("circles and person can't be null simultaneously!");

        // With two or more collections, any one with a nonzero group id is rejected, whatever its
        // position.
        if (collections != null && collections.size() > 1) {
            for (CollectionGroup c : collections)
                if (c.getGroupId() != 0)
                    throw new IllegalArgumentException("Sending to a group and some other collection is not permitted!");
        }

        // Only the first collection is checked here. That covers the single-collection case, since
        // longer lists were already checked above.
        if (collections != null && collections.size() > 0 && collections.get(0).getGroupId() != 0 && persons != null && persons.size() > 0)
            throw new IllegalArgumentException("Sending to a group and some other persons is not permitted!");

        if (collections != null && collections.size() == 1 && collections.get(0).getGroupId() != 0 && circleGroup == null)
            throw new IllegalArgumentException("RecGroupCategory required for sending to a group.");

        // Null or empty inputs leave the id lists null rather than empty, so passing two empty
        // lists is accepted and yields no ids.
        if (collections != null && collections.size() > 0) {
            collectionsIds = new ArrayList<>();
            for (CollectionGroup c : collections)
                collectionsIds.add(c.getId());
        }

        if (persons != null && persons.size() > 0) {
            personsIds = new ArrayList<>();
            for (Person p : persons)
                personsIds.add(p.getId());
        }
        // Stored even when the post is not sent to a group. The field has no SerializedName, so
        // Gson writes it under its field name.
        groupCategory = circleGroup;
    }

    public String toJson() {
        return ServiceApi.getGson().toJson(this);
    }

    public CollectionGroup.GroupCategory getGroupCategory(){
        return groupCategory;
    }
}
