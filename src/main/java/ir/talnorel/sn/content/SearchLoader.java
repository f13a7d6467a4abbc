/*
 * Pages through top users from ServiceApi for a list loader, and fills in a no-result hint when a
 * failed reply carries no message.
 */
package ir.talnorel.sn.content;

import android.content.Context;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.RankedUser;
import ir.talnorel.sn.shamim.R;

public class SearchLoader extends ServiceLoader<ListResponse<RankedUser>> {

    public SearchLoader(Context context) {
        super(context);
    }

    @Override
    protected ListResponse<RankedUser> loadPage(int offset, int size) {
        return loadSearchResults(offset, size);
    }

    protected ListResponse<RankedUser> loadSearchResults(int offset, int size) {

        ListResponse<RankedUser> res;
        try {
            res = ServiceApi.getInstance().getTopUsers(offset,size);
            // A null reply passes through unchanged. A failed reply whose message is null or empty
            // gets the hint_no_result string, so the screen still has text to show for that case.
            if (res != null && !res.isSuccess() && (res.getMessage() == null || res.getMessage().equals(""))) {
                res.setMessage(MyApplication.getAppContext().getResources().getString(R.string.hint_no_result));
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = ListResponse.createError(RankedUser.class,
                    ErrorKind.fromException(e).getMessage());
        }
        return res;
   }
}
