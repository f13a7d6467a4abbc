/*
 * Scans the installed packages, then shows plugin entries in a two-column staggered grid. onCreate
 * starts loadApps, which reads the package manager on a background thread behind a modal progress
 * dialog and stores the result in MyApplication.items. It then calls loadServiceAccounts, which
 * reads the account mapping on the UI thread; if that fails, it fetches settings once through
 * LoadSettingsTask and retries without fetching again. After a successful read, setupAdapter
 * attaches a SystemsLoader to the grid adapter. Swipe-to-refresh drops the cached "Mapping" entry
 * and reloads the accounts, and an EDIT NamedRef event rescans the packages.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.content.LoadSettingsTask;
import ir.talnorel.sn.content.SystemsLoader;
import ir.talnorel.sn.refresh.ListStateListener;
import ir.talnorel.social.service.CacheManager;
import ir.talnorel.social.service.SocialApiService;
import ir.talnorel.sn.service.model.AppEntry;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.PluginInfo;
import ir.talnorel.sn.service.model.ServiceAccounts;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.AppItemView;
import ir.talnorel.sn.view.CardViewEx;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogo;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.List;

public class InstalledAppsActivity extends BaseActivity {
    private DynamicStaggeredGridViewFooterLogo gridView;
    private ListStateListener dataAdapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Built in showLoadingDialog. setLoading and onDestroy use it without a null check, so it must
     * exist before either runs.
     */
    private ProgressDialog loadingDialog;
    /**
     * Account mapping from the last successful read in loadServiceAccounts.
     */
    private ServiceAccounts appList;

    private ProgressBar progressBar;


    /**
     * Each row is a card around an AppItemView bound to the PluginInfo at that position;
     * convertView is reused when the grid offers one.
     */
    DynamicListAdapter listAdapter = new DynamicListAdapter<Integer, PluginInfo>() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardViewEx cardView;
            if (convertView != null) {
                cardView = (CardViewEx) convertView;
            } else {
                AppItemView itemView = new AppItemView(InstalledAppsActivity.this);
                cardView =
                        CardViewEx.createWithContent(InstalledAppsActivity.this, parent, itemView);
            }
            PluginInfo pi = (PluginInfo) getItem(position);
            ((AppItemView) cardView.getContentView()).setData(pi);
            return cardView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_refresh_grid_list_footer_logo);
        gridView = (DynamicStaggeredGridViewFooterLogo) findViewById(R.id.list_view);
        gridView.setColumnCount(2, false);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeColors(getResources().getIntArray(R.array.gplus_progress_colors));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Drops the cached "Mapping" entry, then reloads with reload=true, so a failed
                // read can still fall back to fetching settings.
                CacheManager.getInstance().remove("Mapping");
                loadServiceAccounts(true);
            }
        });
        gridView.setDynamicListAdapter(listAdapter);
        // The dialog is created before loadApps, because setLoading uses loadingDialog right away.
        showLoadingDialog(this, getString(R.string.loading));
        progressBar = (ProgressBar) findViewById(R.id.pbLoading);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(eventListener);
        loadApps(true);

    }

    /**
     * When loadAll is false, only packages with a non-null versionName are kept; every call in
     * this class passes true.
     */
    private void loadApps(final boolean loadAll) {
        setLoading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<AppEntry> temp = new ArrayList<AppEntry>();
                    // Flags of 0 ask the package manager for basic package info only, with no
                    // optional fields.
                    List<PackageInfo> packages = MyApplication.appContext.getPackageManager().getInstalledPackages(0);
                    for (int i = 0; i < packages.size(); i++) {
                        // Each package has its own try, so one package whose label or icon cannot
                        // be loaded is skipped without losing the rest.
                        try {
                            PackageInfo packageInfo = packages.get(i);
                            if (loadAll || packageInfo.versionName != null) {
                                AppEntry ent = new AppEntry();
                                ent.setTitle(packageInfo.applicationInfo.loadLabel(MyApplication.appContext.getPackageManager()).toString());
                                ent.setSubtitle(packageInfo.packageName);
                                ent.setSummary(packageInfo.versionName);
                                ent.setCount(packageInfo.versionCode);
                                ent.setIcon(packageInfo.applicationInfo.loadIcon(MyApplication.appContext.getPackageManager()));
                                temp.add(ent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                    // MyApplication.items is replaced only after the whole scan, so readers never
                    // see a partial list. If the package query itself throws, the old items
                    // remain.
                    MyApplication.items = temp;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These run whether or not the scan succeeded. Both post their work to the UI
                // thread, because this code runs on the worker thread.
                setLoading(false);
                loadServiceAccounts(true);
            }
        }).start();
    }

    /**
     * Posts to the UI thread because loadApps calls it from its worker thread. Both branches check
     * isShowing, so repeated calls with the same status do nothing.
     */
    private void setLoading(final boolean status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (status) {
                    if (!loadingDialog.isShowing())
                        loadingDialog.show();
                } else {
                    if (loadingDialog.isShowing())
                        loadingDialog.hide();

                }
            }
        });
    }

    /**
     * The state listener is created only once and kept across reloads, so refreshes never stack
     * duplicate listeners. Each call replaces the loader with a new SystemsLoader.
     */
    private void setupAdapter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dataAdapter == null) {
                    dataAdapter = new ListStateListener(listAdapter, (TextView) InstalledAppsActivity.this.findViewById(R.id.screen_hint), progressBar);
                    listAdapter.addListener(dataAdapter);
                }
                listAdapter.setLoader(new SystemsLoader(InstalledAppsActivity.this));
            }
        });
    }


    /**
     * reload controls the fallback. true allows one LoadSettingsTask fetch when reading the
     * mapping fails; the retry passes false, so a second failure is only printed instead of
     * starting another fetch.
     */
    private void loadServiceAccounts(final boolean reload) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    appList = (SocialApiService.getAccounts().getMapping());
                    setupAdapter();
                    // Ends the swipe-refresh spinner after a successful read.
                    swipeRefresh.setRefreshing(false);

                } catch (Exception e) {
                    e.printStackTrace();
                    if (reload) {
                        new LoadSettingsTask().execute(InstalledAppsActivity.this, getString(R.string.loading), new com.koushikdutta.async.future.FutureCallback<BaseResponse<ServiceAccounts>>() {
                            @Override
                            public void onCompleted(Exception arg0, BaseResponse<ServiceAccounts> res) {
                                // The spinner stops for any result. A null response does nothing
                                // more, and a failed or empty result shows the server's message as
                                // a toast.
                                swipeRefresh.setRefreshing(false);
                                if (res != null) {
                                    if (res.isSuccess2() && res.getResult() != null) {
                                        loadServiceAccounts(false);
                                    } else {
                                        UiUtils.makeToast(InstalledAppsActivity.this, res.getMessage(), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }


                            }
                        });
                    }


                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(eventListener);
        // Dismissed here so the dialog does not outlive the activity's window.
        loadingDialog.dismiss();
        try {
            // dataAdapter is still null if setupAdapter never ran. Any failure while removing it
            // is printed so the rest of teardown goes on.
            listAdapter.removeListener(dataAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reload() {
        // A full rescan, which again ends by reloading the service accounts.
        loadApps(true);
    }

    public void showLoadingDialog(Context context, String title) {
        loadingDialog = new ProgressDialog(context, R.style.Theme_MyTheme_Dialog_Alert, true);
        loadingDialog.setMessage(title);
        loadingDialog.getProgressBar().setIndeterminate(true);
        loadingDialog.setTypeface(UiUtils.getDefaultTypeface());
        // The back button cannot close the dialog; only setLoading(false) hides it.
        loadingDialog.setCancelable(false);

    }


    /**
     * Only the EDIT action of a NamedRef event triggers a rescan; other actions are ignored.
     */
    private Object eventListener = new Object() {
        public void onEvent(ContentRecords.NamedRef row) {
            switch (row.getAction()) {
                case EDIT:
                    reload();
                    break;
            }
        }
    };
}
