package com.example.sm4.rpf_new.RPFVadodara.model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the train (QR scan) attendance history; the photo is a file under PatrollingReport/.
 */
public class AttendanceRecord {
    @SerializedName(value = "OfficerName", alternate = {"Name"})
    private String name;
    @SerializedName(value = "Image", alternate = {"Photo", "FileName"})
    private String photo;
    @SerializedName(value = "DateTime", alternate = {"EntryDate"})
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
