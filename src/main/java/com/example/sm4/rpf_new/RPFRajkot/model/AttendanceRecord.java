package com.example.sm4.rpf_new.RPFRajkot.model;

import com.google.gson.annotations.SerializedName;

/**
 * One train attendance row (getScanQRCodeDetail); Gson fills it from the keys below.
 */
public class AttendanceRecord {
    @SerializedName("Name")
    private String name;

    @SerializedName("EntryDate")
    private String dateTime;

    @SerializedName("Photo")
    private String photo;

    public String getName() { return name; }

    public String getDateTime() { return dateTime; }

    public String getPhoto() { return photo; }
}
