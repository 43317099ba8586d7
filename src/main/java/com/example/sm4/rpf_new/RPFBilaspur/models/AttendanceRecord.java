package com.example.sm4.rpf_new.RPFBilaspur.models;

import com.google.gson.annotations.SerializedName;

/**
 * One platform attendance row of the history screen; the photo lies under the
 * StartEndPointPatrolling folder.
 */
public class AttendanceRecord {

    @SerializedName("Name")
    private String name;
    @SerializedName("EntryDate")
    private String dateTime;
    @SerializedName("Photo")
    private String photo;

    public String getName() {
        return name;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getPhoto() {
        return photo;
    }
}
