/*
 * Lets a caller be told which Fragment was selected.
 */
package ir.talnorel.sn.app;

import android.support.v4.app.Fragment;

public interface FragmentCallback {
    void onFragmentSelected(Fragment container);
}
