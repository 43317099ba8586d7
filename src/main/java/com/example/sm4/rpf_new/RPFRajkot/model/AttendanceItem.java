package com.example.sm4.rpf_new.RPFRajkot.model;

import com.google.gson.annotations.SerializedName;

/**
 * One platform attendance row (getStartEndPointPatrollingDetail); Gson fills it from the keys below.
 */
public class AttendanceItem {
    @SerializedName("Name")
    private String name;

    @SerializedName("EntryDate")
    private String dateTime;

    @SerializedName("Photo")
    private String photoUrl;

    public String getName() { return name; }

    public String getDateTime() { return dateTime; }

    public String getPhotoUrl() { return photoUrl; }
}
