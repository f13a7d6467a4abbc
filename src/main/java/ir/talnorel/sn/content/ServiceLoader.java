/*
 * Base for paged loaders: the final loadItems passes the current item count as the offset to
 * loadPage, with nine items per page unless setPageSize changes it.
 */
package ir.talnorel.sn.content;

import android.content.Context;

public abstract class ServiceLoader<T extends ListServiceResponse> extends ItemCountLoader<T> {
	private int pageSize;

	protected abstract T loadPage(int offset, int pageSize);

	public ServiceLoader(Context context) {
		super(context);
		setPageSize(9);
	}

	// offset is kept by ItemCountLoader
	@Override
	public final T loadItems() {
		return loadPage(itemCount, pageSize);
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	
}
