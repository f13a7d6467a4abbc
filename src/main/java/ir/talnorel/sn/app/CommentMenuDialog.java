/*
 * Shows a cancelable menu of actions for one comment on a post and runs the chosen one.
 * bindActions builds one CommentMenuItemView row per action. Tapping a row dismisses the dialog
 * and dispatches on the action's id to delete, edit, like, copy, or open the comment's activity.
 * While the dialog is registered on the EventBus, busListener swaps in updated post and comment
 * instances equal to the held ones, so a click acts on the latest objects. The themed constructor
 * registers it, onStart registers it again if needed, and onStop removes it.
 */
package ir.talnorel.sn.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import ir.talnorel.sn.content.ActionTask2;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.Comment;
import ir.talnorel.sn.service.model.CommentAction;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.AnalyticsParams;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.CommentMenuItemView;
import ir.talnorel.sn.widget.TextViewEx;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import ly.count.android.sdk.Countly;

public class CommentMenuDialog extends BaseAlertDialog {

  private LinearLayout actionsLayout;
  private Context context;
  private Post target;
  private Comment comment;
  private List<CommentAction> actions = new ArrayList<>();

  /**
   * Every button simply dismisses the dialog.
   */
  private DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener()
  {
    public void onClick(DialogInterface dialog, int which)
    {
      switch (which)
      {
        case Dialog.BUTTON_POSITIVE:
          dialog.dismiss();
          break;

        case Dialog.BUTTON_NEGATIVE:
          dialog.dismiss();
          break;

        case Dialog.BUTTON_NEUTRAL:
          dialog.dismiss();
          break;
      }
    }
  };

  /**
   * This constructor leaves context null, so onStart never registers busListener for dialogs built
   * this way.
   */
  public CommentMenuDialog(Context context) {
    super(context);
    setContentView(R.layout.comment_menu_dialog);
  }

  public CommentMenuDialog(Context context, int theme)
  {
    super(context, theme);
    setContentView(R.layout.comment_menu_dialog);
    this.context = getContext();
    setTypeface(UiUtils.getDefaultTypeface());
    // The listener swaps in updated post and comment objects while this dialog is shown.
    EventBus.getDefault().register(busListener);
    setCancelable(true);
    setCanceledOnTouchOutside(true);
    actionsLayout = (LinearLayout) findViewById(R.id.types_layout);
    ((TextViewEx) findViewById(R.id.txt_key)).setText(this.context.getResources().getString(R.string.comment_menu_dialog_title) + "                 " );
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The themed constructor has already registered, so isRegistered prevents a second
    // registration; after onStop unregisters, a restart registers again.
    if (context != null && !EventBus.getDefault().isRegistered(busListener)) {
      EventBus.getDefault().register(busListener);
    }
  }

  @Override
  protected void onStop() {
    if (EventBus.getDefault().isRegistered(busListener)) {
      EventBus.getDefault().unregister(busListener);
    }
    super.onStop();
  }

  public CommentMenuDialog bindActions(Post target, Comment comment, List<CommentAction> actions) {
    this.target = null;
    this.comment = null;
    // clear() empties the list object from the previous binding, which is the list a caller passed
    // earlier, not a copy.
    this.actions.clear();

    this.target = target;
    this.comment = comment;
    // The new list is kept by reference, so the click handlers below read the caller's list.
    this.actions = actions;

    Log.e("LOG", "commentActions!!!!!!!!: " + ServiceApi.getGson().toJson(this.actions));


    // Old rows are removed so rebinding replaces them instead of appending; a null or empty list
    // leaves the menu empty.
    actionsLayout.removeAllViews();
    if (actions != null && actions.size() > 0) {
      for (int i = 0; i < actions.size(); i++) {
        CommentMenuItemView actionView = new CommentMenuItemView(getContext());
        actionView.bind(this.target, this.comment, actions.get(i));
        // The index is captured rather than the action, so each click looks the action up in the
        // current field.
        final int position = i;
        actionsLayout.addView(actionView);
        actionView.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            // Dismisses before acting, so the menu closes even when the action opens another
            // dialog.
            dismiss();
            // the fields are read here, since the event bus may have replaced them after binding
            switch (CommentMenuDialog.this.actions.get(position).getId()) {
              case R.id.action_delete:
                Navigator.confirmDeleteComment(context, CommentMenuDialog.this.target, CommentMenuDialog.this.comment);
                break;
              case R.id.action_edit:
                Navigator.editComment(context, CommentMenuDialog.this.target, CommentMenuDialog.this.comment);
                break;
              case R.id.action_like:
                new ActionTask2(CommentMenuDialog.this.target, CommentMenuDialog.this.comment, CommentMenuDialog.this.actions.get(position)).execute(context, CommentMenuDialog.this.actions.get(position).getProgressMessage(CommentMenuDialog.this.comment));
                break;
              case R.id.action_copy:
                Countly.sharedInstance().recordEvent(context.getResources().getString(R.string.copy_text), AnalyticsParams.getAnalyticsParams(context), 1);
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Html.fromHtml turns the comment's formatted HTML into plain text before it is
                // put on the clipboard.
                clipboard.setText(Html.fromHtml(CommentMenuDialog.this.comment.getFormattedText()).toString());
                UiUtils.makeToast(context, context.getResources().getString(R.string.copy_to_clipboard_msg)).show();
                break;
              case R.id.action_comment_activity:
                PostDialog.show(context, CommentMenuDialog.this.comment.getId(), context.getResources().getString(R.string.activity_on_comment_title));
                break;
            }
          }});
      }
    }
    // Returns this so the call can be chained.
    return this;
  }

  private Object busListener = new Object()
  {
    @SuppressWarnings("unused")
    public void onEventMainThread(ContentRecords.PairRefC event)
    {
      // Matches by equals, then keeps the event's instance so later clicks use its newer values.
      if (event.getPost().equals(target)) {
        target = event.getPost();
      }
    }
    // Same replacement for the held comment, driven by TripleRef events.
    public void onEventMainThread(ContentRecords.TripleRef event) {
      if (event.getComment().equals(comment)) {
        comment = event.getComment();
      }
    }
  };
}
