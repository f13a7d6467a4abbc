/*
 * Loads one page of friends from ServiceApi for a list loader and turns any thrown exception into
 * an error response.
 */
package ir.talnorel.sn.content;

import android.content.Context;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.Person;

public class MembersLoader extends ServiceLoader<ListResponse<Person>>  {

    public MembersLoader(Context context) {
        super(context);
    }

    @Override
    protected ListResponse<Person> loadPage(int offset, int size) {
        return loadMembers(offset, size);
    }

    protected ListResponse<Person> loadMembers(int offset, int size) {
        ListResponse<Person> res;
        try {
            // Offset and size pass straight through from loadPage, and the two leading arguments
            // are the same for every page.
            res = ServiceApi.getInstance().getFriends(null,false, offset, size);
        } catch (Exception e) {
            e.printStackTrace();
            // The caller gets a failed ListResponse carrying ErrorKind's text instead of an
            // exception.
            res = ListResponse.createError(Person.class,
                    ErrorKind.fromException(e).getMessage());
        }

        return res;
    }
}
