/*
 * Loads people page by page in one of three modes: a text search over entities, a listing by
 * NamedLabel filter, or an empty list when neither is set. A successful search also posts its
 * result count and search time on the EventBus as an EDIT event. Failed responses without text get
 * the no-result hint, and exceptions become an error ListResponse.
 */
package ir.talnorel.sn.content;

import android.content.Context;
import android.util.Log;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.social.service.SocialApiService;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.NamedLabel;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.service.model.SearchPage;
import ir.talnorel.sn.service.model.SearchPageAdapter;
import ir.talnorel.sn.shamim.R;

public class PeopleListLoader extends ServiceLoader<ListResponse<Person>> {

	private NamedLabel filter;
	private String searchText;
	
	public PeopleListLoader(Context context) {
		this(context, null);
	}
	
	public PeopleListLoader(Context context, NamedLabel filter) {
		super(context);
		setFilter(filter);
	}
	
	public void setFilter(NamedLabel filter) {
		this.filter = filter;		
	}
	
	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}
	
	public String getSearchText() {
		return searchText;
	}
	
	@Override
	protected ListResponse<Person> loadPage(int offset, int pageSize) {
		return fetchPeople(offset, pageSize);
	}
	
	protected ListResponse<Person> fetchPeople(int offset, int pageSize) {
		ListResponse<Person> list;
		try
		{
			// Search text wins over the filter; an empty string still counts as a search because
			// only null is checked.
			if(searchText!=null) {
				BaseResponse<SearchPage<Person>> res = ServiceApi.getInstance().searchEntities(searchText, offset, pageSize);
				if(SocialApiService.debugEnabled)
					Log.e("LOG", "PeopleListLoader res: "+ServiceApi.getGson().toJson(res));

				if( res!=null && res.isSuccess2() && res.getResult() != null)
					de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.TimedFloatEntryB(
							res.getResult().getSearchCount(),
							res.getResult().getSearchTime(),
							ChangeAction.EDIT));

				if( res!=null && !res.isSuccess2() && (res.getMessage()==null || res.getMessage().equals(""))) {
					res.setMessage(MyApplication.getAppContext().getResources().getString(R.string.hint_no_result));
				}
				// SearchPageAdapter turns the search page into the same ListResponse type as the
				// filter branch.
				list = new SearchPageAdapter<Person>(res);
			} else if(filter!=null) {
				list = ServiceApi.getInstance().getPeople(filter, offset, pageSize);
				if(list!=null && !list.isSuccess2() && (list.getMessage()==null || list.getMessage().equals(""))) {
					list.setMessage(MyApplication.getAppContext().getResources().getString(R.string.hint_no_result));
				}

			} else {
				// With no search text and no filter, an empty response is returned without calling
				// the service.
				list = new ListResponse<Person>();
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = ListResponse.createError(Person.class, ErrorKind.fromException(e).getMessage());
		}
		return list;
	}
	
}
