/*
 * Fetches a link preview and an image result for one key in a single service call, and keeps the
 * pair only when both halves succeed. fetchPair runs in the background and returns the two
 * payloads or null. showPairResult hands the result to the superclass, then toasts any collected
 * error text on the UI thread.
 */
package ir.talnorel.sn.content;

import android.util.Pair;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.SocialApiService;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.ImageResponse;
import ir.talnorel.sn.service.model.LinkPreview2;
import ir.talnorel.sn.util.UiUtils;

public class FetchPairTask extends ProgressTask {

    private String key;

    private String errorMessage;

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchPair((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showPairResult((Pair<LinkPreview2, ImageResponse>) result);
    }


    public FetchPairTask(String messageId) {
        super();
        this.key = messageId;
    }

    protected Pair<LinkPreview2, ImageResponse> fetchPair(Void... param) {

        try {
            Pair<BaseResponse<LinkPreview2>, BaseResponse<ImageResponse>> result = SocialApiService.getInstance().getUrlResult(key);
            // Both responses must be non-null and successful; one failing half drops the other,
            // even when that one succeeded.
            if (result.first != null && result.first.isSuccess2() && result.second != null && result.second.isSuccess2()) {
                return new Pair<LinkPreview2, ImageResponse>(result.first.getResult(), result.second.getResult());
            }
            // The two messages are joined with no separator, e.g. "A" and "B" give "AB". A null
            // half throws here, and the catch replaces the text with the ErrorKind message.
            errorMessage = result.first.getMessage() + result.second.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = ErrorKind.fromException(e).getMessage();
        }

        return null;
    }


    protected void showPairResult(Pair<LinkPreview2, ImageResponse> result) {
        super.onPostExecute(result);
        if (!org.apache.commons.lang3.StringUtils.isEmpty(errorMessage)) {
            UiUtils.makeLongToast(MyApplication.getAppContext(), errorMessage).show();
        }
    }

}
