/*
 * Poll answer modes, single or multi; toString gives the same key Gson maps to each constant.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public enum PollType {
    @SerializedName(value="single") SingleChoice("single"),
    @SerializedName(value="multi") MultiChoice("multi");

    private final String value;

    PollType(String value) {
        this.value = value;
    }

    public String toString(){
        return value;
    }
}
