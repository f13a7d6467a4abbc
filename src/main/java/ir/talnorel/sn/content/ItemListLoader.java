/*
 * Plugs into the ServiceLoader paging machinery: loadPage forwards each page and limit to
 * loadItems, which asks ServiceApi for the join requests of the stored group.
 */
package ir.talnorel.sn.content;

import android.content.Context;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.User;

/**
 * Pages through the User entries of a Group3 via getJoinRequests; the Group3 may be null.
 */
public class ItemListLoader extends ServiceLoader {

    private Group3 user;
    private String query;

    @Override
    protected ListServiceResponse loadPage(int page, int limit) {
        return loadItems(page, limit);
    }

    public ItemListLoader(Context context) {
        this(context, null);
    }

    public ItemListLoader(Context context, Group3 user) {
        super(context);
        setUser(user);
    }

    /**
     * Swaps the group used by subsequent page loads; pages already loaded are not touched here.
     */
    public void setUser(Group3 user) {
        this.user = user;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    protected ListResponse<User> loadItems(int page, int limit) {
        ListResponse<User> json = null;
        try {
            json = ServiceApi.getInstance().getJoinRequests(user, page, limit);

        } catch (Exception e) {
            e.printStackTrace();
            // A thrown exception becomes an error ListResponse of User carrying the ErrorKind
            // message rather than propagating to the loader.
            json = ListResponse.createError(User.class, ErrorKind.fromException(e).getMessage());
        }

        return json;
    }

}
