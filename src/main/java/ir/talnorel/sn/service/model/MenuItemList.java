/*
 * Carries a ListResponse of menu items as a Post subtype, set once in the constructor and returned
 * unchanged.
 */
package ir.talnorel.sn.service.model;

public class MenuItemList extends Post {
    private final ListResponse<MenuItem2> items;

    public MenuItemList(ListResponse<MenuItem2> items) {
        this.items = items;
    }

    public ListResponse<MenuItem2> getItems() {
        return items;
    }
}
