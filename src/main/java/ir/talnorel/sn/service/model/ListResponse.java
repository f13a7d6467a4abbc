/*
 * Response whose result is a list, with helpers for reading the last item, appending an item and
 * building an error response.
 */
package ir.talnorel.sn.service.model;

import ir.talnorel.sn.content.ListServiceResponse;

import java.util.ArrayList;
import java.util.List;

public class ListResponse<T> extends BaseResponse<List<T>> implements ListServiceResponse<Integer, T> {

    @Override
    public List getItems() {
        return super.getResult();
    }

    public ListResponse() {
    }

    public List<T> getItems2() {
        return super.getResult();
    }

    public ListResponse(List<T> items) {
        super(items);
    }

    public T getLast() {
        List<T> items = getResult();
        // Null both for an empty list and when getResult hides a failed response's list.
        return items != null && items.size() > 0 ? items.get(items.size()-1) : null;
    }

    public static <T> ListResponse<T> createError(Class<T> clazz, String message){
        ListResponse<T> res = new ListResponse<>(new ArrayList<T>());
        // Code -2 maps to Failure, so getResult returns null even though an empty list was
        // supplied.
        res.resultStatusCode = -2;
        res.setMessage(message);
        return res;
    }

    public void add(T item) {
        getResult().add(item);
    }
}
