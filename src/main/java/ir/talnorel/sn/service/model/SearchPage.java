package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;
import java.util.List;

/**
 * One page of results of type T, with the reported total count and time.
 */
public class SearchPage<T> {
    @c_2(a = "count")
    private long searchCount;

    @c_2(a = "time")
    private float searchTime;

    @c_2(a = "entities")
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
