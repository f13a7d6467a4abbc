/*
 * Supplies pages of sent messages to a list loader. Pages come from ServiceApi when the network is
 * up and from a cached first page otherwise. Errors thrown on either path become a failed
 * ListResponse.
 */
package ir.talnorel.sn.content;

import android.content.Context;
import android.util.Log;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.social.service.SocialApiService;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.Message;
import ir.talnorel.sn.util.NetworkUtils;

public class SentMessagesLoader extends ServiceLoader<ListResponse<Message>> {

    public SentMessagesLoader(Context context) {
        super(context);
    }

    @Override
    protected ListResponse<Message> loadPage(int offset, int size) {
        return loadSentMessages(offset, size);
    }

    protected ListResponse<Message> loadSentMessages(int offset, int size) {

        ListResponse<Message> res;
        try {
            if(NetworkUtils.isNetworkAvailable(getContext())) {
                res = ServiceApi.getInstance().getSentMessages(offset,size);
                // With debugging on, the whole reply is logged as JSON through ServiceApi's Gson.
                if(SocialApiService.debugEnabled)
                    Log.e("LOG","SentMessagesLoader res: "+ ServiceApi.getGson().toJson(res));

            } else {
                // Offline: only the first page is served from locally held data
                if(offset == 0) {
                    // The cached list is wrapped in a new ListResponse. Later offsets return null
                    // rather than an empty response, and a throw from the cache read is caught
                    // below like a network error.
                    res = new ListResponse<Message>(ServiceApi.getInstance().getCachedSentMessages());
                }
                else
                    res = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = ListResponse.createError(Message.class,
                    ErrorKind.fromException(e).getMessage());
        }
        return res;
    }
}
