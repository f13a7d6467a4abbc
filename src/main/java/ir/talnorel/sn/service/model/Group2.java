/*
 * Holds a group from JSON with a long id, a name, a total member count and a list of members.
 * equals and hashCode both use only the id, so two instances with the same id match in sets and
 * maps whatever their names.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Group2 {
    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("member_count")
    private long memberCount;

    @SerializedName("members")
    private List<Person> someMembers;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getMemberCount() {
        return memberCount;
    }

    public List<Person> getMembers() {
        return someMembers;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof Group2 && ((Group2) o).getId() == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves, as Long.hashCode
        // does; id 5 gives 5.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        // Returns the name as is, so a null name gives null.
        return getName();
    }
}
