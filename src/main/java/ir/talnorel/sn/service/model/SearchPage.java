/*
 * Holds one page of search results from JSON: a total count, a search time and the entities list
 * typed as T.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class SearchPage<T> {
    @SerializedName("count")
    private long searchCount;

    @SerializedName("time")
    private float searchTime;

    /**
     * T is fixed by the caller's type token; Gson cannot recover it from the class alone because
     * of erasure.
     */
    @SerializedName("entities")
    private List<T> searchResult;

    public List<T> getSearchResult() {
        return searchResult;
    }

    public float getSearchTime() {
        return searchTime;
    }

    public long getSearchCount() {
        return searchCount;
    }
}
