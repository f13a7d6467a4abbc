/*
 * Loader base that counts items across deliveries: each successful response adds its list size to
 * itemCount before it is passed on, and a reset sets the count back to zero. For example, after
 * deliveries of 20 and then 15 items, itemCount is 35.
 */
package ir.talnorel.sn.content;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

public abstract class ItemCountLoader<T extends ListServiceResponse> extends AsyncTaskLoader {

    public ItemCountLoader(Context context) {
        super(context);
    }

    protected int itemCount = 0;

    @Override
    public void deliverResult(Object data) {
        deliverItems((T) data);
    }

    @Override
    public Object loadInBackground() {
        return loadItems();
    }

    public abstract T loadItems();

    public void deliverItems(T response) {
        if (response != null && response.isSuccess()) {
            List list = response.getItems();

            if (list != null ) {
                itemCount = itemCount + list.size();
            }
        }
        // This calls the Loader's own deliverResult, not the override above, so there is no loop;
        // failed or null responses are still delivered.
        super.deliverResult(response);
    }

    @Override
    protected void onReset() {
        itemCount = 0;
        super.onReset();
    }
}
