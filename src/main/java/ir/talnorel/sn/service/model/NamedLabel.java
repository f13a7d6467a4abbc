/*
 * Pair of a machine name and its display label, read from JSON.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class NamedLabel {
    @SerializedName(value="name")
    private String name;
    @SerializedName(value="label")
    private String label;

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Two entries are equal when their names match ignoring case, whatever their labels say. Any
     * object that is not a NamedLabel, null included, gives false.
     */
    @Override
    public boolean equals(Object aThat) {
        if ( !(aThat instanceof NamedLabel) ) return false;
        NamedLabel idThat = (NamedLabel) aThat;
        return idThat.getName().equalsIgnoreCase(this.getName());
    }
}
