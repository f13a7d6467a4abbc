/*
 * Shows one app entry with its title, its icon and a single action button whose label names the
 * next step: install, update or run. setData stores the PluginInfo, loads the icon, calls
 * bindStatus to pick the label by matching against the shared MyApplication.items list, and then
 * tints the background by enabled state and url. A tap on the row or the button runs
 * onPrimaryAction. That method reads the button label back to choose between a download or update
 * dialog, launching the installed package, a toast, or opening a group. The button text is
 * therefore the state that bindStatus and onPrimaryAction share.
 */
package ir.talnorel.sn.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.talnorel.sn.app.DialogHelper;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.service.model.AppEntry;
import ir.talnorel.sn.service.model.PluginInfo;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.FileDownloader;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.widget.ButtonEx;
import ir.talnorel.sn.widget.Bindable;
import ir.talnorel.sn.widget.TextViewEx;

import java.util.ArrayList;

/**
 * A view to display an app entry with an install, update or run button.
 */
public class AppItemView extends FrameLayout implements Bindable<PluginInfo> {
    private PluginInfo app;
    private LinearLayout rootLayout;
    private ImageView iconView;
    private TextViewEx titleView;
    private ButtonEx actionButton;
    /**
     * The installed entry whose subtitle equals this plugin's package name, or null when none
     * matches.
     */
    private AppEntry matchedApp;
    private ArrayList<AppEntry> installedApps;

    private Context context;

    public AppItemView(Context context) {
        this(context, null);
    }

    public AppItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflate(context, R.layout.whc_apps_view, this);

        rootLayout = (LinearLayout) findViewById(R.id.ln_root);
        titleView = (TextViewEx) findViewById(R.id.app_title);
        actionButton = (ButtonEx) findViewById(R.id.btn_app);

        titleView.setTypeface(UiUtils.getDefaultTypeface());
        actionButton.setTypeface(UiUtils.getDefaultTypeface());
        iconView = (ImageView) findViewById(R.id.app_icon);

        rootLayout.setOnClickListener(clickListener);
        actionButton.setOnClickListener(clickListener);

    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ln_root:
                    onPrimaryAction();
                    break;
                case R.id.btn_app:
                    onPrimaryAction();
                    break;
            }
        }
    };

    @Override
    public void setData(PluginInfo data) {

        this.app = data;
        titleView.setText(this.app.getTitle());


        if (app.getIcon() != null) {

            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(app.getIcon(), iconView, DisplayOptions.appIconOptions);
        }

        bindStatus();

        // Enabled entries are white. Disabled entries are red_100 when they have a url and
        // gray_200 when they do not, the same split that picks the toast in onPrimaryAction.
        if (!app.isEnable()) {
            if (app.getUrl() != null && !app.getUrl().equals(""))
                rootLayout.setBackgroundColor(getContext().getResources().getColor(R.color.red_100));
            else
                rootLayout.setBackgroundColor(getContext().getResources().getColor(R.color.gray_200));
        } else {
            rootLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }

    }

    private void bindStatus() {
        // Reset so that a match left over from a previously bound app cannot survive a rebind.
        this.matchedApp = null;
        installedApps = MyApplication.items;
        if (installedApps != null && installedApps.size() > 0) {
            // The loop never breaks, so when several installed entries share the package name, the
            // last one wins.
            for (int i = 0; i < installedApps.size(); i++) {
                if (installedApps.get(i).getSubtitle().equals(app.getPackageName())) {
                    this.matchedApp = this.installedApps.get(i);
                }
            }

        }
        // Group entries always read "run". Otherwise a match with a non-empty subtitle compares
        // the installed count with the plugin version: count 3 against version 5 gives "update",
        // while count 5 or more gives "run". No match gives "install".
        if (!app.isGroup())
            if (matchedApp != null && matchedApp.getSubtitle() != null && !matchedApp.getSubtitle().equals("")) {
                if (matchedApp.getCount() < app.getVersion()) {
                    this.actionButton.setText(context.getResources().getString(R.string.apps_status_update));
                } else
                    this.actionButton.setText(context.getResources().getString(R.string.apps_status_run));
            } else {
                this.actionButton.setText(context.getResources().getString(R.string.apps_status_install));
            }
        else {
            this.actionButton.setText(context.getResources().getString(R.string.apps_status_run));

        }
    }

    private void onPrimaryAction() {
        if (!app.isGroup()) {
            if (app.isEnable()) {
                // The choice compares the label with the same string resources bindStatus used, so
                // those strings must stay distinct. Any label other than install or update leads
                // to launchApp.
                String btnTxt = actionButton.getText().toString();
                if (btnTxt.equals(context.getResources().getString(R.string.apps_status_install))) {
                    showDialog(String.format(context.getResources().getString(R.string.message_download_app), this.app.getTitle()));
                } else if (btnTxt.equals(context.getResources().getString(R.string.apps_status_update))) {
                    showDialog(String.format(context.getResources().getString(R.string.message_update_app), this.app.getTitle()));
                } else {
                    launchApp();
                }
            } else {
                // Disabled entries only show a toast: one message when a url exists, and a "no
                // release" message when it does not.
                if (app.getUrl() != null && !app.getUrl().equals(""))
                    UiUtils.makeLongToast(getContext(), getContext().getResources().getString(R.string.apps_disable_msg)).show();
                else
                    UiUtils.makeLongToast(getContext(), getContext().getResources().getString(R.string.apps_no_release_msg)).show();
            }

        } else {
            // For groups the url field holds a numeric group id; a non-numeric value makes
            // Long.parseLong throw NumberFormatException.
            Navigator.openGroupPostsById(context, Long.parseLong(app.getUrl()));
        }

    }

    public void launchApp() {

        // The package manager and startActivity come from MyApplication.currentActivity, not from
        // this view's context.
        PackageManager manager = MyApplication.currentActivity.getPackageManager();
        Intent i;
        try {
            i = manager.getLaunchIntentForPackage(app.getPackageName());
            // getLaunchIntentForPackage returns null when the package has no launch activity, for
            // example when it is not installed, so the user is offered the download instead.
            if (i != null) {
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                MyApplication.currentActivity.startActivity(i);
            } else
                showDialog(String.format(context.getResources().getString(R.string.message_download_app), this.app.getTitle()));

        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            showDialog(String.format(context.getResources().getString(R.string.message_download_app), this.app.getTitle()));
        }

    }

    private void showDialog(CharSequence msg) {
        // Non-public apps get a confirmation dialog, and only its positive button starts
        // FileDownloader with the url, name and title. Public apps skip the dialog and open the
        // url through Navigator.
        if (!app.isPublic()) {
            DialogHelper.showDialog(context, msg, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int which) {
                    // The dialog is dismissed for every button before the positive choice is
                    // checked.
                    arg0.dismiss();
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        FileDownloader.downloadApp(context, app.getUrl(), app.getName(), app.getTitle());
                    }
                }
            }).show();
        } else {// public
            Navigator.openUrl(context, this.app.getUrl());
        }
    }


}
