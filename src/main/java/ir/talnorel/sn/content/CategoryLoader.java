/*
 * Supplies tag pages to the ServiceLoader paging machinery, but fetches tags only for page 0.
 */
package ir.talnorel.sn.content;

import android.content.Context;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.Tag;

public class CategoryLoader extends ServiceLoader {

    @Override
    protected ListServiceResponse loadPage(int page, int limit) {
        return loadCategories(page, limit);
    }

    public CategoryLoader(Context context) {
        super(context);
    }

    protected ListResponse<Tag> loadCategories(int page, int limit) {
        ListResponse<Tag> json = null;
        try {
            // For page 1 or higher json stays null and null is returned, so the tag list is a
            // single page of up to limit entries. An exception on page 0 turns into an error
            // ListResponse instead.
            if (page == 0)
                json = ServiceApi.getInstance().getTags(page, limit);

        } catch (Exception e) {
            e.printStackTrace();
            json = ListResponse.createError(Tag.class, ErrorKind.fromException(e).getMessage());
        }

        return json;
    }
}
