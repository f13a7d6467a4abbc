/*
 * Pages through members either by a search key and value or by a NamedLabel filter, returning each
 * page as a ListResponse. setSearch switches the loader into search mode, and it stays there while
 * searchKey is non-null; otherwise getPeople is called with the filter, which may be null. Failed
 * responses without text get the no-result hint, and exceptions become an error ListResponse.
 */
package ir.talnorel.sn.content;

import android.content.Context;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.NamedLabel;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.service.model.SearchPage;
import ir.talnorel.sn.service.model.SearchPageAdapter;
import ir.talnorel.sn.shamim.R;

public class FilteredMemberLoader extends ServiceLoader<ListResponse<Person>> {

	private NamedLabel filter;
	private String searchKey;
	private String searchValue;

	public FilteredMemberLoader(Context context) {
		this(context, null);
	}

	public FilteredMemberLoader(Context context, NamedLabel filter) {
		super(context);
		setFilter(filter);
	}

	public void setFilter(NamedLabel filter) {
		this.filter = filter;
	}

	public void setSearch(String key, String value) {
		searchKey = key;
		searchValue = value;
	}

	@Override
	protected ListResponse<Person> loadPage(int page, int pageSize) {
		return fetchMembers(page, pageSize);
	}

	protected ListResponse<Person> fetchMembers(int page, int pageSize) {
		ListResponse<Person> list;
		try {
			// A search key takes priority over the filter; returning to filter mode needs
			// setSearch with a null key.
			if (searchKey != null) {
				BaseResponse<SearchPage<Person>> res = ServiceApi.getInstance().searchMembers(searchValue, searchKey, page, pageSize);
				if (res != null && !res.isSuccess2() && (res.getMessage() == null || res.getMessage().equals(""))) {
					res.setMessage(MyApplication.getAppContext().getResources().getString(R.string.hint_no_result));
				}
				// SearchPageAdapter wraps the search page so both branches return the same list
				// type.
				list = new SearchPageAdapter<Person>(res);
			} else {
				list = ServiceApi.getInstance().getPeople(filter, page, pageSize);
				if (list != null && !list.isSuccess2() && (list.getMessage() == null || list.getMessage().equals(""))) {
					list.setMessage(MyApplication.getAppContext().getResources().getString(R.string.hint_no_result));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = ListResponse.createError(Person.class, ErrorKind.fromException(e).getMessage());
		}
		return list;
	}
}
