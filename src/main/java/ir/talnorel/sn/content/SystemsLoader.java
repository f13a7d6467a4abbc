/*
 * Loads the list of systems as a single page, online from getApps or offline from getCachedApps.
 * It then hides non-public entries the user has no account for. Offsets other than zero return
 * null on both paths, so only the first page has content.
 */
package ir.talnorel.sn.content;

import android.content.Context;

import ir.talnorel.social.service.CacheMissException;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.social.service.SocialApiService;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.PluginInfo;
import ir.talnorel.sn.service.model.ServiceAccounts;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.NetworkUtils;

public class SystemsLoader extends ServiceLoader<ListResponse<PluginInfo>> {

    public SystemsLoader(Context context) {
        super(context);
    }

    @Override
    protected ListResponse<PluginInfo> loadPage(int offset, int size) {
        return loadSystems(offset, size);
    }

    protected ListResponse<PluginInfo> loadSystems(int offset, int size) {
        ListResponse<PluginInfo> res = null;
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            if (offset == 0) {
                try {
                    res = ServiceApi.getInstance().getApps(offset, size);
                    // Only a successful reply is filtered; a failed one is returned as is, with
                    // its message.
                    if (res.isSuccess()) {
                        res = filterSystems(res);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    res = ListResponse.createError(PluginInfo.class,
                            ErrorKind.fromException(e).getMessage());
                }
            }
        } else {
            if (offset == 0) {
                try {
                    // Offline, the list comes from getCachedApps. A CacheMissException is only logged.
                    res = ServiceApi.getInstance().getCachedApps();
                    // The cached list is filtered without an isSuccess check.
                    res = filterSystems(res);
                } catch (CacheMissException e) {
                    e.printStackTrace();
                }
            }
        }
        // res is null when offline with a cache miss, and for any nonzero offset.
        return res;
    }

    // Drops non-public systems for which the user has no service account
    private ListResponse<PluginInfo> filterSystems(ListResponse<PluginInfo> res) {
        try {
            // If this account lookup throws CacheMissException, the catch below returns the list
            // unfiltered, so every system stays visible.
            ServiceAccounts serviceAccounts = SocialApiService.getAccounts().getMapping();
            // Walks backwards so that removing entry i leaves the indices still to visit
            // unchanged. With [A, B, C], a forward loop dropping B at i = 1 would move C to index
            // 1 and then skip it at i = 2. Going backwards, C was already checked.
            for (int i = res.getResult().size() - 1; i >= 0; i--) {
                // Public systems are always kept. A non-public one is dropped only when its name
                // equals one of five resource strings and the matching account getter returns
                // null.
                if (!res.getResult().get(i).isPublic()) {
                    if (serviceAccounts.getThesis() == null && res.getResult().get(i).getName()
                            .equals(getContext().getResources().getString(R.string.systems_en_thesis))) {
                        res.getResult().remove(res.getResult().get(i));
                    } else if (serviceAccounts.getBlogs() == null && res.getResult().get(i).getName()
                            .equals(getContext().getResources().getString(R.string.systems_en_blog))) {
                        res.getResult().remove(res.getResult().get(i));
                    } else if (serviceAccounts.getLms() == null && res.getResult().get(i).getName()
                            .equals(getContext().getResources().getString(R.string.systems_en_lms))) {
                        res.getResult().remove(res.getResult().get(i));
                    } else if (serviceAccounts.getResearch() == null && res.getResult().get(i).getName()
                            .equals(getContext().getResources().getString(R.string.systems_en_research))) {
                        res.getResult().remove(res.getResult().get(i));
                    } else if (serviceAccounts.getStudent() == null && res.getResult().get(i).getName()
                            .equals(getContext().getResources().getString(R.string.systems_en_student))) {
                        res.getResult().remove(res.getResult().get(i));
                    }
                }
            }
        } catch (CacheMissException e) {
            e.printStackTrace();
        }
        return res;
    }
}
