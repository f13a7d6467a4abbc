/*
 * Pages through groups tagged with one Tag for the ServiceLoader paging machinery. Every page
 * request calls getGroupsByTag with the filter current at that moment.
 */
package ir.talnorel.sn.content;

import android.content.Context;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.Tag;

public class GroupSearchLoader extends ServiceLoader {

    private Tag filter;

    @Override
    protected ListServiceResponse loadPage(int page, int limit) {
        return loadGroups(page, limit);
    }

    public GroupSearchLoader(Context context) {
        this(context, null);
    }

    public GroupSearchLoader(Context context, Tag filter) {
        super(context);
        setFilter(filter);
    }

    /**
     * Changes which tag later pages use; a null filter, as the one-argument constructor sets, goes
     * to the service as is.
     */
    public void setFilter(Tag filter) {
        this.filter = filter;
    }

    protected ListResponse<Group3> loadGroups(int page, int limit) {
        ListResponse<Group3> json = null;
        try {
            json = ServiceApi.getInstance().getGroupsByTag(filter, page, limit);
        } catch (Exception e) {
            e.printStackTrace();
            // A thrown error reaches the caller as an error ListResponse of Group3 with the
            // ErrorKind message instead of propagating.
            json = ListResponse.createError(Group3.class, ErrorKind.fromException(e).getMessage());
        }

        return json;
    }
}
