/*
 * Pairs a view type with the data it binds, and fits into ViewSwitcher, which calls makeView each
 * time it needs a new child. Each nested factory keeps a Context and builds a new view of one
 * fixed type in createView, and makeView simply calls createView. The nested classes implement the
 * raw interface, so makeView returns plain View, while createView gives callers the concrete type.
 */
package ir.talnorel.sn.widget;

import android.content.Context;
import android.view.View;
import android.widget.ViewSwitcher;

import ir.talnorel.sn.view.CircleView;
import ir.talnorel.sn.view.GroupItemView;
import ir.talnorel.sn.view.MessageBoxItemView;
import ir.talnorel.sn.view.PeopleItemSearchView;
import ir.talnorel.sn.view.PostSimpleView;

/**
 * A factory for views that can be bound to data.
 *
 * @param <V> The concrete view type.
 * @param <D> A data type to be bound to the view.
 */
public interface ViewFactory<V extends View & Bindable<D>,D> extends ViewSwitcher.ViewFactory{

    /**
     * @return A new view instance.
     */
    @Override
    V makeView();

    /**
     * This class instantiates GroupItemViews.
     */
    class SimpleViewFactory implements ViewFactory {

        /**
         * Passed to every view this factory creates.
         */
        private Context context;

        public SimpleViewFactory(Context context) {
            this.context = context;
        }

        @Override
        public View makeView() {
            // Returns a new GroupItemView on each call. Nothing is cached.
            return createView();
        }

        public GroupItemView createView(){
            return new GroupItemView(context);
        }
    }

    /**
     * Builds a new CircleView for each request.
     */
    class ItemViewFactory implements ViewFactory {

        private Context context;

        public ItemViewFactory(Context context) {
            this.context = context;
        }

        @Override
        public View makeView() {
            return createView();
        }

        public CircleView createView(){
            return new CircleView(context);
        }
    }

    /**
     * Builds a new PeopleItemSearchView for each request.
     */
    class PeopleItemSearchViewFactory implements ViewFactory {

        private Context context;

        public PeopleItemSearchViewFactory(Context context) {
            this.context = context;
        }

        @Override
        public View makeView() {
            return createView();
        }

        public PeopleItemSearchView createView(){
            return new PeopleItemSearchView(context);
        }
    }

    /**
     * Builds a new PostSimpleView for each request.
     */
    class PostSimpleViewFactory implements ViewFactory {

        private Context context;

        public PostSimpleViewFactory(Context context) {
            this.context = context;
        }

        @Override
        public View makeView() {
            return createView();
        }

        public PostSimpleView createView(){
            return new PostSimpleView(context);
        }
    }

    /**
     * Builds a new MessageBoxItemView for each request.
     */
    class ContentViewFactory implements ViewFactory {

        private Context context;

        public ContentViewFactory(Context context) {
            this.context = context;
        }

        @Override
        public View makeView() {
            return createView();
        }

        public MessageBoxItemView createView(){
            return new MessageBoxItemView(context);
        }
    }
}
