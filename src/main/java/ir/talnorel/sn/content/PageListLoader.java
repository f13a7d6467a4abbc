/*
 * Loads media links for a ServiceLoader by mapping loadPage onto ServiceApi.fetchMediaPage.
 */
package ir.talnorel.sn.content;

import android.content.Context;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.MediaLink;

public class PageListLoader extends ServiceLoader {
    public PageListLoader(Context context) {
        super(context);
    }

    // Only the first page is fetched; later pages yield no result.
    protected ListResponse<MediaLink> loadMediaLinks(int page, int count) {
        ListResponse<MediaLink> result = null;
        try {
            if (page == 0) {
                result = ServiceApi.getInstance().fetchMediaPage(page, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception is turned into an error ListResponse of MediaLink that carries the
            // ErrorKind text, so callers get a response rather than a thrown exception.
            result = ListResponse.createError(MediaLink.class, ErrorKind.fromException(e).getMessage());
        }
        return result;
    }

    @Override
    protected ListServiceResponse loadPage(int page, int count) {
        return loadMediaLinks(page, count);
    }
}
