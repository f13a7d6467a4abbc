/*
 * A service reply whose data is a list, with getItems giving its entries.
 */
package ir.talnorel.sn.content;

import java.util.List;

public interface ListServiceResponse<C, D> extends ServiceResponse<C, List<D>> {
    List<D> getItems();
}
