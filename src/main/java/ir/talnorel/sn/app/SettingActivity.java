package ir.talnorel.sn.app;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;

/**
 * The app settings kept in AppSettings: notifications and their sound, two-column lists (the
 * "multi_column_grid" preference the home screen follows), the intro at the next start, and the
 * data storage chosen at the first start (shown only; it is fixed once chosen). Also logs out.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle(R.string.lay_drawer_setting);

        AppSettings settings = AppSettings.getInstance();
        bindSwitch(R.id.setting_notify, settings.isActiveNotify());
        bindSwitch(R.id.setting_notify_sound, settings.isActiveNotifySound());
        bindSwitch(R.id.setting_multi_column, settings.isMultiColumnGrid());
        bindSwitch(R.id.setting_show_help, settings.isNeedShowHelp());

        AppSettings.StorageType storage = settings.getDataStorage();
        if (storage != AppSettings.StorageType.UNDEFINED)
            ((TextView) findViewById(R.id.setting_storage)).setText(getString(R.string.setting_storage,
                    getString(storage == AppSettings.StorageType.INTERNAL ? R.string.setting_storage_internal
                            : R.string.setting_storage_external)));

        findViewById(R.id.setting_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.logout(SettingActivity.this);
            }
        });
    }

    private void bindSwitch(int id, boolean checked) {
        SwitchCompat view = (SwitchCompat) findViewById(id);
        view.setTypeface(UiUtils.getDefaultTypeface());
        view.setChecked(checked);
        view.setOnCheckedChangeListener(checkedListener);
    }

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton view, boolean checked) {
            switch (view.getId()) {
                case R.id.setting_notify:
                    AppSettings.getInstance().setActiveNotify(checked);
                    break;
                case R.id.setting_notify_sound:
                    AppSettings.getInstance().setActiveNotifySound(checked);
                    break;
                case R.id.setting_multi_column:
                    AppSettings.getInstance().setMultiColumnGrid(checked);
                    break;
                case R.id.setting_show_help:
                    AppSettings.getInstance().setNeedShowHelp(checked);
                    break;
            }
        }
    };
}
