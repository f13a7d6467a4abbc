/*
 * Categories defined inside a group, read from "items", along with a notice text and its show
 * flag. It also carries can-add, can-edit and can-delete flags, each paired with its button text.
 * Only the category list is exposed, through getItems.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupCategories {
    /**
     * Each element is a full Category, so its id, title and post count come from this response.
     */
    @SerializedName("items")
    private List<Category> groupInternalCategories;
    @SerializedName("notice")
    private String notice;
    @SerializedName("show_notice")
    private boolean showNotice;
    @SerializedName("can_add")
    private boolean canAdd;
    @SerializedName("add_category_text")
    private String addCategoryText;
    @SerializedName("can_edit")
    private boolean canEdit;
    @SerializedName("edit_text")
    private String editText;
    @SerializedName("can_delete")
    private boolean canDelete;
    @SerializedName("delete_text")
    private String deleteText;

    public List<Category> getItems() {
        return groupInternalCategories;
    }
}
