package com.example.sm4.rpf_new.RPFBilaspur.models;

import com.google.gson.annotations.SerializedName;

/**
 * One train attendance row of the history screen; the photo lies under the PatrollingReport
 * folder.
 */
public class PlatformAttendance {

    @SerializedName("Name")
    private String name;
    @SerializedName("EntryDate")
    private String dateTime;
    @SerializedName("Photo")
    private String photoPath;

    public String getName() {
        return name;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
