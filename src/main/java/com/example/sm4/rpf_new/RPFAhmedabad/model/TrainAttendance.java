package com.example.sm4.rpf_new.RPFAhmedabad.model;

import com.google.gson.annotations.SerializedName;

/**
 * One train attendance row of getScanQRCodeDetail. The photo is a file name under
 * PatrollingReport/.
 */
public class TrainAttendance {

    @SerializedName("Photo")
    private String photo;

    @SerializedName("DutyBeatsName")
    private String name;

    @SerializedName("EntryDate")
    private String dateTime;

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public String getDateTime() {
        return dateTime;
    }
}
