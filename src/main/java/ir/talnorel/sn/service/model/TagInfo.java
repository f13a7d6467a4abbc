/*
 * Tag statistics entry with its key, a document count kept as a string, and a link.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.shamim.R;

public class TagInfo {
    @SerializedName(value="key")
    private String key;
    @SerializedName(value="doc_count")
    private String docCount;
    @SerializedName(value="link")
    private String url;

    public String getKey() {
        return key;
    }

    /**
     * Joins the count as sent, a space and a localized suffix: a count of 12 gives "12 " followed
     * by the resource text. A missing count shows as the word null.
     */
    public String getDocCountLabel() {
        return docCount + " " + MyApplication.getAppContext().getResources().getString(R.string.most_used_tags_past_count);
    }

    public String getUrl() {
        return url;
    }
}
