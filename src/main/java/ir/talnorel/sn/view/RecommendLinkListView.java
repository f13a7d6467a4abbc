/*
 * Builds a list of recommended links from a server list response, all at once during construction.
 * For each MenuItem2 in the response, it creates a RecommendedLinkView, binds the item to it,
 * appends it to the inflated container and also keeps it in items.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.MenuItem2;
import ir.talnorel.sn.shamim.R;

import java.util.ArrayList;

public class RecommendLinkListView extends FrameLayout {


    private ArrayList<RecommendedLinkView> items = new ArrayList<RecommendedLinkView>();
    private Context context;
    private ListResponse<MenuItem2> links;
    private LinearLayout listContainer;

    /**
     * Every constructor needs the link list, so there is no (Context, AttributeSet) constructor
     * and this view has to be created in code rather than inflated from layout XML.
     */
    public RecommendLinkListView(Context context, ListResponse<MenuItem2> links) {
        this(context, links, null);
    }

    public RecommendLinkListView(Context context, ListResponse<MenuItem2> links, AttributeSet attrs) {
        this(context,links,attrs, 0);
    }

    /**
     * defStyle is not passed on to the superclass. links and its item list must be non-null, since
     * the loop reads them directly. An empty list leaves the container empty.
     */
    public RecommendLinkListView(Context context, ListResponse<MenuItem2> links, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.recommend_link_list, this);
        this.links = links;
        listContainer = (LinearLayout) findViewById(R.id.list);
        RecommendedLinkView itemView;
        for(MenuItem2 item : this.links.getItems2()){
            itemView = new RecommendedLinkView(this.context);
            itemView.setData(item);
            listContainer.addView(itemView);
            items.add(itemView);
        }

    }

}
