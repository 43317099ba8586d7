package com.example.sm4.rpf_new.RPFBhavnagar.model;

import com.google.gson.annotations.SerializedName;

/**
 * One attendance history row. Gson fills these fields from the JSON keys named in each
 * SerializedName. There are no setters.
 */
public class AttendanceItem {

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
