package com.example.sm4.rpf_new.RPFRatlam.model;

import com.google.gson.annotations.SerializedName;

/**
 * One train attendance row of getScanQRCodeDetail. The photo is a file name under
 * PatrollingReport/.
 */
public class AttendanceRecord {
    @SerializedName("Photo")
    private String photoPath;
    @SerializedName("DutyBeatsName")
    private String name;
    @SerializedName("EntryDate")
    private String dateTime;

    public String getPhotoPath() {
        return photoPath;
    }

    public String getName() {
        return name;
    }

    public String getDateTime() {
        return dateTime;
    }
}
