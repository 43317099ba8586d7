package com.example.sm4.rpf_new.RPFAhmedabad.model;

import com.google.gson.annotations.SerializedName;

/**
 * One platform attendance row of getStartEndPointPatrollingDetail. The photo is a file name under
 * StartEndPointPatrolling/.
 */
public class AttendanceRecord {

    @SerializedName("Photo")
    private String image;

    @SerializedName("DutyBeatsName")
    private String name;

    @SerializedName("EntryDate")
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
