package ir.talnorel.sn.widget;

/**
 * A view that shows one data item; list adapters and {@link ViewFactory} users bind each item
 * into its view through setData.
 *
 * @param <D> The type of the data shown.
 */
public interface Bindable<D> {

    void setData(D data);
}
