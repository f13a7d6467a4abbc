/*
 * Loads the list from ServiceApi.getMyCircles for a ServiceLoader as a single page. Page 0 makes
 * the call and ignores count; any other page returns null.
 */
package ir.talnorel.sn.content;

import android.content.Context;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.Group2;
import ir.talnorel.sn.service.model.ListResponse;

public class UnpagedLoader extends ServiceLoader {
    public UnpagedLoader(Context context) {
        super(context);
    }

    protected ListResponse<Group2> loadUnpaged(int page, int count) {
        ListResponse<Group2> result = null;
        try {
            if (page == 0) {
                result = ServiceApi.getInstance().getMyCircles();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception becomes an error ListResponse of Group2 with the ErrorKind text instead
            // of propagating.
            result = ListResponse.createError(Group2.class, ErrorKind.fromException(e).getMessage());
        }
        return result;
    }

    @Override
    protected ListServiceResponse loadPage(int page, int count) {
        return loadUnpaged(page, count);
    }
}
