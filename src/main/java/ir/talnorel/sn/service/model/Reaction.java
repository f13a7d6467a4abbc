/*
 * Six reaction kinds, each bound to a lowercase string that Gson reads and writes. The same string
 * names Android resources: a string label, a color, and a mipmap icon prefixed with "ic_". A
 * static map turns a string back into its constant.
 */
package ir.talnorel.sn.service.model;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum Reaction {
    @SerializedName("like") Like("like"),
    @SerializedName("love") Love("love"),
    @SerializedName("haha") Haha("haha"),
    @SerializedName("wow") Wow("wow"),
    @SerializedName("sad") Sad("sad"),
    @SerializedName("angry") Angry("angry");

    /**
     * Declared before the static block so it exists when the block fills it; the enum constants
     * are already built by then.
     */
    private static final Map<String, Reaction> map = new HashMap<String, Reaction>();

    static {
        for (Reaction type : Reaction.values())
            map.put(type.value, type);
    }

    private final String value;

    Reaction(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Looks up a string resource named after the value, such as "like", in the app's package. If
     * no such resource exists, getIdentifier gives 0 and getString throws
     * Resources.NotFoundException.
     */
    public String getLabel(Context context) {
        final Resources resources = context.getResources();
        return resources.getString(resources.getIdentifier(value, "string", context.getPackageName()));
    }

    /**
     * Resolves the color resource named after the value, such as "angry", through ContextCompat.
     */
    public int getLabelColor(Context context) {
        final Resources resources = context.getResources();
        return ContextCompat.getColor(context, resources.getIdentifier(value, "color", context.getPackageName()));
    }

    /**
     * Returns the id of a mipmap named "ic_" plus the value, such as "ic_haha", or 0 when no such
     * resource exists.
     */
    public int getIcon(Context context) {
        final Resources resources = context.getResources();
        return resources.getIdentifier("ic_" + value, "mipmap", context.getPackageName());
    }

    /**
     * Returns null for any string that is not one of the six values, for example "Like" with a
     * capital letter.
     */
    public static Reaction valueFor(String value) {
        return map.get(value);
    }

}
