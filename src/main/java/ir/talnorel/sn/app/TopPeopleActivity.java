/*
 * Hosts a list fragment in a frame created in code, added under the tag main.
 */
package ir.talnorel.sn.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import ir.talnorel.sn.shamim.R;

public class TopPeopleActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_list_with_loading_footer);
        final FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(R.id.fragment_content);
        // This frame replaces the layout set just above, and its id is the container the fragment
        // goes into.
        setContentView(frameLayout);
        final FragmentManager fm = getSupportFragmentManager();
        final Fragment frg = fm.findFragmentByTag("main");

        // The tag lookup keeps a fragment restored after recreation instead of adding a second
        // one.
        if (frg == null || !(frg instanceof AppListFragment)) {
            fm.beginTransaction()
                    .replace(R.id.fragment_content, AppListFragment.newInstance(), "main")
                    .commit();
        }
    }
}
