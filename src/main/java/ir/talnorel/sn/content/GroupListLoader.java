/*
 * Loads pages of Group3 for a list screen in one of two modes, chosen per page by the query field:
 * a search by text or a listing by Category. Both modes go through ServiceApi and log the raw
 * response as JSON when SocialApiService.debugEnabled is set. Both also replace an empty failure
 * message with the no-result hint text. Search results are wrapped in SearchPageAdapter to fit the
 * ListResponse type, and their count and time are also posted to EventBus.
 */
package ir.talnorel.sn.content;

import android.content.Context;
import android.util.Log;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.social.service.SocialApiService;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.Category;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.SearchPage;
import ir.talnorel.sn.service.model.SearchPageAdapter;
import ir.talnorel.sn.shamim.R;

public class GroupListLoader extends ServiceLoader {

    private Category category;
    private String query;

    @Override
    protected ListServiceResponse loadPage(int page, int limit) {
        return loadGroupList(page, limit);
    }

    public GroupListLoader(Context context) {
        this(context, null);
    }

    public GroupListLoader(Context context, Category category) {
        super(context);
        setCategory(category);
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    protected ListResponse<Group3> loadGroupList(int page, int limit) {

        ListResponse<Group3> json = null;
        try {

            // Any non-null query, even "", selects search; only setQuery(null) returns to the
            // category listing. Because the field is read on each call, the mode can change
            // between pages.
            if (query != null) {
                BaseResponse<SearchPage<Group3>> searchResult = ServiceApi.getInstance().searchGroups(query, page, limit);
                if (SocialApiService.debugEnabled) {
                    Log.e("LOG", "GroupListLoader res: " + ServiceApi.getGson().toJson(searchResult));
                }
                if (searchResult != null && searchResult.isSuccess2() && searchResult.getResult() != null) {
                    // Posted only when the search succeeded and carried a result, with its count
                    // and time and the EDIT action.
                    de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.TimedFloatEntryC(searchResult.getResult().getSearchCount(),
                            searchResult.getResult().getSearchTime(),
                            ChangeAction.EDIT));
                }

                // A failed search with a null or "" message gets the no-result hint text; a
                // failure that carries its own message keeps it.
                if (searchResult != null && !searchResult.isSuccess2() && (searchResult.getMessage() == null || searchResult.getMessage().equals(""))) {
                    searchResult.setMessage(MyApplication.getAppContext().getResources().getString(R.string.hint_no_result));
                }

                json = new SearchPageAdapter<Group3>(searchResult);
            } else {
                // category may be null, as the one-argument constructor sets it, and is passed to
                // the service unchanged.
                json = ServiceApi.getInstance().getGroupsByCategory(category, page, limit);
                if (SocialApiService.debugEnabled) {
                    Log.e("LOG", "GroupListLoader res: " + ServiceApi.getGson().toJson(json));
                }
                if (json != null && !json.isSuccess2() && (json.getMessage() == null || json.getMessage().equals(""))) {
                    json.setMessage(MyApplication.getAppContext().getResources().getString(R.string.hint_no_result));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any thrown exception, including one from the JSON logging, becomes an error
            // ListResponse carrying the ErrorKind message.
            json = ListResponse.createError(Group3.class, ErrorKind.fromException(e).getMessage());
        }

        return json;
    }
}
