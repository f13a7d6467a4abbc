/*
 * Displays one internal category as a row showing its title, with edit and delete icons that each
 * open a dialog for that category. bind must run before either icon is tapped. It stores the
 * category, the list it belongs to and the owning Group3, and the rename and delete dialogs
 * receive all three.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.talnorel.sn.app.DeleteGroupCategoryDialog;
import ir.talnorel.sn.app.RenameCategoryDialog;
import ir.talnorel.sn.service.model.Category;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.widget.TextViewEx;

import java.util.ArrayList;
import java.util.List;

public class InternalCategoryView extends LinearLayout {

    private TextViewEx titleView;
    private Category group;
    private ImageView editButton;
    private ImageView deleteButton;
    private Context context;
    /**
     * Static, so every instance shares it, and the list from the most recent bind call is the one
     * all dialogs receive.
     */
    private static List<Category> internalGroups = new ArrayList<>();
    private Group3 owner;

    public InternalCategoryView(Context context) {
        this(context, null);
    }

    public InternalCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        inflate(context, R.layout.internal_category_view, this);
        titleView = (TextViewEx) findViewById(R.id.txtInternalCategory);
        editButton = (ImageView) findViewById(R.id.imgEditInterGroup);
        deleteButton = (ImageView) findViewById(R.id.imgDellInterGroup);
        editButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);

    }

    /**
     * The title shown comes from the category. A null category fails here, before any click.
     */
    public void bind(final Category group, List<Category> internalGroups, Group3 owner) {
        this.group = group;
        InternalCategoryView.internalGroups = internalGroups;
        this.owner = owner;
        titleView.setText(this.group.getTitle());
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            // Both icons share this listener, so the clicked view's id decides which dialog opens.
            // Both dialogs use the alert dialog theme.
            switch (v.getId())
            {
                case R.id.imgEditInterGroup:
                    new RenameCategoryDialog(context, R.style.Theme_MyTheme_Dialog_Alert).bindCategory(group, internalGroups, owner).show();
                    break;
                case R.id.imgDellInterGroup:
                    DeleteGroupCategoryDialog deleteGroupDlg = new DeleteGroupCategoryDialog(context, R.style.Theme_MyTheme_Dialog_Alert, group, internalGroups, owner);
                    deleteGroupDlg.show();
                    break;
            }
        }
    };
}
