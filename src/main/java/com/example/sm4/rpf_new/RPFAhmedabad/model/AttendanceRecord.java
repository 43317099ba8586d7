package com.example.sm4.rpf_new.RPFAhmedabad.model;

import com.google.gson.annotations.SerializedName;

/**
 * One platform attendance row of getStartEndPointPatrollingDetail. The photo is a file name under
 * StartEndPointPatrolling/.
 */
public class AttendanceRecord {

    @SerializedName(value = "Image", alternate = {"Photo"})
    private String image;

    @SerializedName(value = "DutyBeatsName", alternate = {"Name"})
    private String name;

    @SerializedName(value = "EntryDate", alternate = {"DateTime"})
    private String dateTime;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getDateTime() {
        return dateTime;
    }
}
