/*
 * Base fragment that leaves CanScrollVerticallyDelegate's scroll check for subclasses to
 * implement.
 */
package ir.talnorel.sn.app;

import android.support.v4.app.Fragment;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

public abstract class ScrollableFragment extends Fragment implements CanScrollVerticallyDelegate{
    
}
