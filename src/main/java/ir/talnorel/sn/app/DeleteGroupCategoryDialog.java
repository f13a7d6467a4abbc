/*
 * Asks for confirmation before deleting a category of a group, then runs a task that performs the
 * deletion. The themed constructor picks one of three modes. A category with posts and other
 * categories shows a single-choice list of target categories with yes and no buttons. A category
 * with posts but no other category only shows an OK message. A category with no posts asks yes or
 * no. On yes, confirmListener runs either the move-then-delete task or the plain delete task; on
 * success it posts ServiceContentRef REMOVE and EDIT events on the EventBus.
 */
package ir.talnorel.sn.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.koushikdutta.async.future.FutureCallback;

import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.content.LoadItemTask;
import ir.talnorel.sn.content.StringResultTask;
import ir.talnorel.sn.service.model.Category;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.widget.ChoiceView;
import ir.talnorel.sn.widget.TextViewEx;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class DeleteGroupCategoryDialog extends BaseAlertDialog {

  private Context context;
  private LinearLayout choicesLayout;
  private Category category;
  private TextViewEx titleText;
  /**
   * Set only for categories with zero posts; it makes the positive button delete outright instead
   * of moving posts.
   */
  private boolean hasNoPosts;
  /**
   * Static, so it is shared by all instances. Each themed constructor replaces it with the
   * caller's list, and showTargetCategories then replaces it with a copy of that list.
   */
  private static List<Category> groupCategories = new ArrayList<>();
  private List<ChoiceView> choiceViews = new ArrayList<>();
  /**
   * Index into groupCategories after the deleted category is removed; it stays 0 when nothing is
   * tapped, so the first remaining category is the default target.
   */
  private int selectedIndex;
  private Group3 parentGroup;

  /**
   * This constructor inflates a different layout and sets no fields or buttons.
   */
  public DeleteGroupCategoryDialog(Context context) {
    super(context);
    setContentView(R.layout.document_types);
  }

  public DeleteGroupCategoryDialog(Context context, int theme, Category category, List<Category> groupCategories, Group3 parentGroup) {
    super(context, theme);
    setContentView(R.layout.delete_group_category_dialog);
    this.context = context;
    this.category = category;
    DeleteGroupCategoryDialog.groupCategories = groupCategories;
    this.parentGroup = parentGroup;
    choicesLayout = (LinearLayout) findViewById(R.id.types_layout);
    titleText = (TextViewEx) findViewById(R.id.titleText);
    setTypeface(UiUtils.getDefaultTypeface());
    if (this.category.getPostCount() > 0) {
      // The count still includes the category being deleted when the list holds it, e.g. [A, B]
      // while deleting B leaves A as the only target.
      if (DeleteGroupCategoryDialog.groupCategories.size() > 1) {
        setButton(Dialog.BUTTON_POSITIVE, context.getString(R.string.edit_group_delete_inter_cat_btn_yes), confirmListener, context.getResources().getColor(R.color.green_500));
        setButton(Dialog.BUTTON_NEGATIVE, context.getString(R.string.edit_group_delete_inter_cat_btn_no), confirmListener, context.getResources().getColor(R.color.red_500));
        showTargetCategories();
      } else {
        // Only an OK button, which just dismisses: no other category exists to receive the posts,
        // so nothing is deleted.
        setButton(Dialog.BUTTON_NEUTRAL, context.getString(R.string.ok), confirmListener, context.getResources().getColor(R.color.alert_dialog_btn_color));
        titleText.setText(String.format(this.context.getResources().getString(R.string.delete_group_category_one_cat),
            "\u00AB" + this.category.getTitle() + "\u00BB"));
      }
    } else {
      hasNoPosts = true;
      setButton(Dialog.BUTTON_POSITIVE, context.getString(R.string.edit_group_delete_inter_cat_btn_yes1), confirmListener, context.getResources().getColor(R.color.green_500));
      setButton(Dialog.BUTTON_NEGATIVE, context.getString(R.string.edit_group_delete_inter_cat_btn_no), confirmListener, context.getResources().getColor(R.color.red_500));
      showNoPostsMessage();
    }
  }

  public void showTargetCategories() {
    titleText.setText(String.format(context.getResources().getString(R.string.delete_group_category_dialog_has_post_message),
        "\u00AB" + category.getTitle() + "\u00BB",
        "\u00AB" + category.getPostCount() + "\u00BB"));

    if (groupCategories != null && groupCategories.size() > 0) {
      // Removes the category being deleted from a copy of the caller's list so it is not offered
      // as a target. List indices then match the choice tags.
      groupCategories = new ArrayList<>(groupCategories);
      groupCategories.remove(category);
      // E.g. [A, B, C] while deleting B gives choices A and C.
      for (int i = 0; i < groupCategories.size(); i++) {
        ChoiceView choice = (ChoiceView) LayoutInflater.from(getContext()).inflate(R.layout.single_choice_view, choicesLayout, false);
        choicesLayout.addView(choice);
        choice.setText(groupCategories.get(i).getTitle());
        // choiceViews starts empty and grows by one per row, so the tag equals i and the matching
        // list index.
        choice.setTag(choiceViews.size());
        choice.setOnClickListener(choiceClickListener);
        choiceViews.add(choice);
      }
    }
  }

  public void showNoPostsMessage() {
    titleText.setText(String.format(context.getResources().getString(R.string.delete_group_category_dialog_no_post_message),
        "\u00AB" + category.getTitle() + "\u00BB"));
  }

  private View.OnClickListener choiceClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (view instanceof ChoiceView) {
        // Single selection: every row is unchecked, then the tapped one is checked and its tag
        // kept as the selection.
        selectedIndex = (int) view.getTag();
        for (ChoiceView choice : choiceViews) {
          choice.setChecked(false);
        }
        ((ChoiceView) view).setChecked(true);
      }
    }
  };

  private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int which) {
      switch (which) {
        case Dialog.BUTTON_POSITIVE:
          dialog.dismiss();
          // hasNoPosts decides between deleting outright and moving the posts to the chosen
          // category first.
          if (hasNoPosts) {
            deleteCategoryAndPosts();
          } else {
            deleteGroupCategory();
          }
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

  private void deleteGroupCategory() {
    // Passes the group id, the chosen target's title and the deleted category's title.
    new StringResultTask(parentGroup.getId(), getSelectedCategoryName(), category.getTitle()).execute(context, R.string.delete_group_category_loading, new FutureCallback<Boolean>() {
      @Override
      public void onCompleted(Exception e, Boolean result) {
        // An exception or any result other than TRUE leaves local data untouched.
        if (e != null || !Boolean.TRUE.equals(result)) {
          return;
        }
        // Reads the static list when the task completes, so it sees whichever list the latest
        // dialog has set.
        Category category1 = groupCategories.get(selectedIndex);
        // Moves the post count locally, e.g. target 5 plus deleted 3 gives 8, before announcing
        // the removal and the edit.
        category1.setPostCount(category1.getPostCount() + category.getPostCount());
        EventBus.getDefault().post(new ContentRecords.ServiceContentRef(category, ChangeAction.REMOVE));
        EventBus.getDefault().post(new ContentRecords.ServiceContentRef(category1, ChangeAction.EDIT));
      }
    });
  }

  private String getSelectedCategoryName() {
    return groupCategories.get(selectedIndex).getTitle();
  }

  private void deleteCategoryAndPosts() {
    new LoadItemTask(parentGroup.getId(), category.getTitle()).execute(context, R.string.delete_group_category_loading, new FutureCallback<Boolean>() {
      @Override
      public void onCompleted(Exception e, Boolean result) {
        // Only a successful result removes the category locally; failures end silently.
        if (e == null && result) {
          EventBus.getDefault().post(new ContentRecords.ServiceContentRef(category, ChangeAction.REMOVE));
        }
      }});
  }
}
