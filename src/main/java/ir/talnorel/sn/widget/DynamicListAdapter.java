package ir.talnorel.sn.widget;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;
import android.widget.BaseAdapter;

import ir.talnorel.sn.content.ItemCountLoader;
import ir.talnorel.sn.content.ListServiceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose items come page by page from a loader (a ServiceLoader of the content
 * package). The first page loads once the list has started and has a loader; each further page
 * when its grid asks through {@link #loadMore(boolean)}, until a page comes back empty or null.
 * Subclasses make the item views in getView. Load progress goes to the {@link AdapterListener}s.
 * <p>
 * A failed page stops the loading until {@link #setLoadEnabled(boolean)} enables it again, so a
 * grid asking on every scroll does not repeat the failing request.
 *
 * @param <C> The data type of the loader's responses (their status code).
 * @param <D> The item type.
 */
public abstract class DynamicListAdapter<C, D> extends BaseAdapter
        implements Loader.OnLoadCompleteListener<ListServiceResponse<C, D>>, Loader.OnLoadCanceledListener<ListServiceResponse<C, D>> {

    private final List<D> items = new ArrayList<>();
    private final List<AdapterListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ItemCountLoader<? extends ListServiceResponse<C, D>> loader;
    private boolean started;
    private boolean loading;
    private boolean hasMore = true;
    private boolean loadEnabled = true;

    /**
     * Posted rather than run at once, so a caller can still configure the loader (query,
     * filter, context) in the same turn of the main loop before the request reads it.
     */
    private final Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            loadMore(false);
        }
    };

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public D getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The live list the adapter shows; call {@link #updateItem(Object)} after changing an item.
     */
    public List<D> getItems() {
        return items;
    }

    /**
     * Called by the grid the adapter is set on. Loads the first page unless items are already
     * listed.
     */
    public void start() {
        started = true;
        if (items.isEmpty())
            scheduleLoad();
    }

    /**
     * Takes the loader the pages come from and starts the list over from its first page.
     */
    public void setLoader(ItemCountLoader<? extends ListServiceResponse<C, D>> loader) {
        if (this.loader != loader) {
            if (this.loader != null) {
                this.loader.cancelLoad();
                this.loader.unregisterListener(this);
                this.loader.unregisterOnLoadCanceledListener(this);
            }
            this.loader = loader;
            if (loader != null) {
                loader.registerListener(0, this);
                loader.registerOnLoadCanceledListener(this);
            }
        }
        reload();
    }

    /**
     * Drops the listed items and loads again from the loader's first page.
     */
    public void reload() {
        handler.removeCallbacks(loadTask);
        if (loader != null) {
            loader.cancelLoad();
            // Resetting the loader sets its offset back to the first page.
            loader.reset();
        }
        items.clear();
        loading = false;
        hasMore = true;
        // Closed while the emptied list is shown: a grid that lays it out at once asks for a page,
        // which has to wait for loadTask, once the caller has set up the loader.
        loadEnabled = false;
        notifyDataSetChanged();
        loadEnabled = true;
        scheduleLoad();
    }

    /**
     * Requests the next page, unless one is already loading. Without force nothing is requested
     * after the last page or while loading is disabled by a failure.
     */
    public void loadMore(boolean force) {
        if (loader == null || loading)
            return;
        if (!force && (!hasMore || !loadEnabled))
            return;
        loading = true;
        for (AdapterListener listener : new ArrayList<>(listeners))
            listener.onLoadStarted();
        loader.forceLoad();
    }

    /**
     * Enabling retries the page that failed.
     */
    public void setLoadEnabled(boolean enabled) {
        loadEnabled = enabled;
        if (enabled)
            scheduleLoad();
    }

    private void scheduleLoad() {
        if (started && loader != null) {
            handler.removeCallbacks(loadTask);
            handler.post(loadTask);
        }
    }

    /**
     * A null response is the end of the list; a response without items is a failure, reported
     * with its status code and message.
     */
    @Override
    public void onLoadComplete(Loader<ListServiceResponse<C, D>> source, ListServiceResponse<C, D> response) {
        if (source != loader)
            return;
        loading = false;
        List<AdapterListener> current = new ArrayList<>(listeners);
        if (response != null && response.getItems() == null) {
            loadEnabled = false;
            for (AdapterListener listener : current)
                listener.onLoadFailed(response.getData(), response.getMessage());
            return;
        }
        if (response == null || response.getItems().isEmpty())
            hasMore = false;
        else
            items.addAll(response.getItems());
        notifyDataSetChanged();
        for (AdapterListener listener : current)
            listener.onLoadFinished();
    }

    /**
     * A page load still running when {@link #reload()} reset the loader has moved the loader's
     * place on (a PostListLoader's last post) after the reset; the next load starts from the first
     * page all the same.
     */
    @Override
    public void onLoadCanceled(Loader<ListServiceResponse<C, D>> source) {
        if (source == loader)
            source.reset();
    }

    public void addListener(AdapterListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(AdapterListener listener) {
        listeners.remove(listener);
    }

    /**
     * Makes the list drop the views it made, so they are made again.
     */
    public void invalidateViews() {
        notifyDataSetInvalidated();
    }

    public void addItem(D item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void insertItem(int index, D item) {
        items.add(index, item);
        notifyDataSetChanged();
    }

    /**
     * Puts the item in the place of the listed item equal to it; an item not listed is ignored.
     */
    public void updateItem(D item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            items.set(index, item);
            notifyDataSetChanged();
        }
    }

    public void removeItem(D item) {
        if (items.remove(item))
            notifyDataSetChanged();
    }

    /**
     * Removes the item whose {@link #getItemId(int)} is the given id.
     */
    public void removeItemById(long id) {
        for (int position = 0; position < items.size(); position++) {
            if (getItemId(position) == id) {
                items.remove(position);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Shows the item whose {@link #getItemId(int)} is the given id again, after it was changed in
     * place.
     */
    public void refreshItem(long id) {
        for (int position = 0; position < items.size(); position++) {
            if (getItemId(position) == id) {
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Told of each page load: when it starts, when its items are listed, and when it fails.
     */
    public interface AdapterListener {

        void onLoadStarted();

        void onLoadFinished();

        void onLoadFailed(Object errorCode, String message);
    }
}
