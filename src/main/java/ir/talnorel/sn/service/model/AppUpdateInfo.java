/*
 * Holds the server's description of an available app release as Gson reads it: whether the update
 * is required, its version name and where to download it. Only the required flag can be changed
 * after parsing.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class AppUpdateInfo {

    @SerializedName("required")
    private boolean isUpdateForce;

    @SerializedName("id")
    private int id;

    @SerializedName("version")
    private String versionName;

    @SerializedName("url")
    private String downloadURL;

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public boolean isUpdateForce() {
        return isUpdateForce;
    }

    public void setUpdateForce(boolean isUpdateForce) {
        this.isUpdateForce = isUpdateForce;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        // Two records are equal when their version names match ignoring case, so "1.2.0-RC" equals
        // "1.2.0-rc". The id, the URL and the required flag are not compared.
        if (obj instanceof AppUpdateInfo && ((AppUpdateInfo) obj).getVersionName().equalsIgnoreCase(getVersionName()))
            return true;

        return false;
    }
}
