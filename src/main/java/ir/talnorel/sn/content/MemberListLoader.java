/*
 * Loads pages of a Group3's members for the ServiceLoader paging machinery. On each page request
 * it chooses between a plain member listing and a text search of members.
 */
package ir.talnorel.sn.content;

import android.content.Context;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.Person;

public class MemberListLoader extends ServiceLoader {

    private Group3 user;
    private String query;

    @Override
    protected ListServiceResponse loadPage(int page, int limit) {
        return loadMembers(page, limit);
    }

    public MemberListLoader(Context context) {
        this(context, null);
    }

    public MemberListLoader(Context context, Group3 user) {
        super(context);
        setUser(user);
    }

    public void setUser(Group3 user) {
        this.user = user;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    protected ListResponse<Person> loadMembers(int page, int limit) {
        ListResponse<Person> json = null;
        try {
            // A non-null query, "" included, selects searchMembers, and setting it back to null
            // returns to getMembers. Both calls receive the same group, which may be null from the
            // one-argument constructor.
            if (query != null) {
                json = ServiceApi.getInstance().searchMembers(query, user, page, limit);
            } else {
                json = ServiceApi.getInstance().getMembers(user, page, limit);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions become an error ListResponse of Person with the ErrorKind message.
            json = ListResponse.createError(Person.class, ErrorKind.fromException(e).getMessage());
        }

        return json;
    }

}
