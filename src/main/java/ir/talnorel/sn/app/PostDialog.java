/*
 * Opens a full-screen dialog that lists the activity items loaded for one post id, each drawn as a
 * person card, and tapping a card opens its owner's profile. All state is static. Each show call
 * overwrites the shared context, postId and dialog fields, and hands the one shared adapter a new
 * ItemByIdLoader. Each show also attaches a listener that drives the progress bar. Dismissal
 * detaches that listener and cancels the loader.
 */
package ir.talnorel.sn.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import ir.talnorel.sn.content.ItemByIdLoader;
import ir.talnorel.sn.refresh.FooterLogoRefreshHelper;
import ir.talnorel.sn.service.model.ActivityItem;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.CardViewEx;
import ir.talnorel.sn.view.PersonView;
import ir.talnorel.sn.widget.ButtonEx;
import ir.talnorel.sn.widget.DynamicListAdapter;
import ir.talnorel.sn.widget.DynamicStaggeredGridViewFooterLogo;
import ir.talnorel.sn.widget.TextViewEx;

public class PostDialog {
    private static long postId;
    private static Dialog dialog;
    /**
     * getView builds new rows with this context, so rows always use the context from the latest
     * show call.
     */
    private static Context context;
    /**
     * A single adapter is shared by every dialog. A recycled convertView is reused as is and only
     * rebound.
     */
    static DynamicListAdapter adapter = new DynamicListAdapter<Integer, ActivityItem>() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardViewEx cardView;
            if (convertView != null) {
                cardView = (CardViewEx) convertView;
            } else {
                PersonView ui = new PersonView(context);
                cardView = CardViewEx.createWithContent(context, parent, ui);
            }
            // Items are cast to ActivityItem, and setData fills the PersonView inside the card.
            ActivityItem data = (ActivityItem) getItem(position);
            ((PersonView) cardView.getContentView()).setData(data);
            return cardView;
        }
    };
    public static AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position is reduced by the header count reported by a ListView or a
            // StaggeredGridView. Any other AdapterView type counts as having no headers. For
            // example, with one header, position 3 becomes 2.
            int headerCount = 0;
            if (parent instanceof ListView) {
                headerCount = ((ListView) parent).getHeaderViewsCount();
            } else if (parent instanceof com.etsy.android.grid.StaggeredGridView) {
                headerCount = ((com.etsy.android.grid.StaggeredGridView) parent).getHeaderViewsCount();
            }
            position -= headerCount;

            // Any failure, such as a bad cast, a null item or an error in openProfile, is printed
            // and the tap does nothing more.
            try {
                ActivityItem item = (ActivityItem) parent.getItemAtPosition(position);
                Person person = item.getOwner();
                Navigator.openProfile(view.getContext(), person);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static void show(Context context, long postId, String title) {
        PostDialog.context = context;
        PostDialog.postId = postId;
        // Each call creates a new Dialog and replaces the static field. shownDialog keeps this
        // dialog so its OK button dismisses this dialog even after a later show has replaced the
        // field.
        dialog = new Dialog(context);
        final Dialog shownDialog = dialog;
        // Android requires window features to be requested before setContentView, which is why
        // this call comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.post_activity_dialog);
        // The full-screen size is applied after the content is set, together with the transparent
        // background.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextViewEx txtTitle = (TextViewEx) dialog.findViewById(R.id.txt_title);
        txtTitle.setText(title);
        DynamicStaggeredGridViewFooterLogo gridView = (DynamicStaggeredGridViewFooterLogo) dialog.findViewById(R.id.list_view);
        UiUtils.setupGridColumns(gridView, false);
        gridView.setDynamicListAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);

        final ItemByIdLoader loader = new ItemByIdLoader(context, postId);
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) dialog.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeColors(context.getResources().getIntArray(
                R.array.gplus_progress_colors));
        swipeRefresh.setOnRefreshListener(FooterLogoRefreshHelper.create(swipeRefresh, gridView));
        // The shared adapter's loader is replaced with the loader for this post.
        adapter.setLoader(loader);
        ButtonEx okButton = (ButtonEx) dialog.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A failure in cancelLoad is printed, and the dialog is dismissed regardless.
                    loader.cancelLoad();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                shownDialog.dismiss();
            }
        });
        final ProgressBar loadingBar = (ProgressBar) dialog.findViewById(R.id.pbLoading);
        // The adapter outlives the dialog, so the dialog's listener leaves it at dismissal.
        final DynamicListAdapter.AdapterListener loadingListener = new DynamicListAdapter.AdapterListener() {
            @Override
            public void onLoadStarted() {
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFinished() {
                loadingBar.setVisibility(View.GONE);
            }

            // A failed load hides the bar, the same as a finished one.
            @Override
            public void onLoadFailed(Object obj, String filter) {
                loadingBar.setVisibility(View.GONE);
            }
        };
        if (adapter != null) {
            adapter.addListener(loadingListener);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Both the OK button and the back key lead here. Removing the listener stops later
                // loads from touching this dialog's progress bar. On an OK dismissal cancelLoad
                // runs twice, and each failure is printed.
                adapter.removeListener(loadingListener);
                try {
                    loader.cancelLoad();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();

    }
}
