package com.example.sm4.rpf_new.RPFAgra.model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the platform (start/end point) attendance history; the photo is a file under StartEndPointPatrolling/.
 */
public class AttendanceRecord {
    @SerializedName(value = "OfficerName", alternate = {"Name"})
    private String name;
    @SerializedName(value = "Image", alternate = {"Photo", "FileName"})
    private String photo;
    @SerializedName(value = "EntryDate", alternate = {"DateTime"})
    private String dateTime;

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getDateTime() {
        return dateTime;
    }
}
