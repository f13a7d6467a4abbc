/*
 * Wraps a BaseResponse whose result is a SearchPage and answers each ListResponse query from it.
 * Status, message and success calls go straight to the source, while getItems returns the page's
 * entities.
 */
package ir.talnorel.sn.service.model;

import java.util.ArrayList;
import java.util.List;

// Exposes a search page response as a list response by delegating to the wrapped source.
public class SearchPageAdapter<T> extends ListResponse {
    private BaseResponse<SearchPage<T>> source;

    @Override
    public Integer getData() {
        // Returns the source's status code rather than a data payload.
        return getStatusCode();
    }

    @Override
    public Object getResult() {
        // Same list as getItems, so a missing page gives an empty list here too.
        return getItems();
    }

    public SearchPageAdapter(BaseResponse<SearchPage<T>> source) {
        this.source = source;
    }
    @Override
    public List<T> getItems() {
        // With no result in the source, a new empty ArrayList is built on each call, so items
        // added to it are not kept.
        return source.getResult() != null? source.getResult().getSearchResult(): new ArrayList<T>();
    }

    @Override
    public boolean isSuccess2(){
        return source.isSuccess2();
    }

    @Override
    public BaseResponse.ResultStatus getResultStatus(){
        return source.getResultStatus();
    }

    @Override
    public Integer getStatusCode() {
        return source.getStatusCode();
    }

    @Override
    public boolean isSuccess() {
        return source.isSuccess();
    }

    @Override
    public String getMessage() {
        return source.getMessage();
    }
}
