package ir.talnorel.sn.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.shamim.R;

/**
 * Membership requests of the group in the "group" extra, for its managers to accept or reject
 * (GroupTocFragment and its GroupRequestView items).
 */
public class GroupMemberShipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout rootView = new FrameLayout(this);
        rootView.setId(R.id.fragment_content);
        setContentView(rootView);
        setTitle(R.string.group_membership_requests_title);

        Group3 group = ServiceApi.getGson().fromJson(getIntent().getStringExtra("group"), Group3.class);
        FragmentManager fm = getSupportFragmentManager();
        if (!(fm.findFragmentByTag("main") instanceof GroupTocFragment)) {
            fm.beginTransaction()
                    .replace(R.id.fragment_content, GroupTocFragment.newInstance(group), "main")
                    .commit();
        }
    }
}
