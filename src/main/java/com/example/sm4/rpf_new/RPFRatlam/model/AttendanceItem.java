package com.example.sm4.rpf_new.RPFRatlam.model;

import com.google.gson.annotations.SerializedName;

/**
 * One platform attendance row of getStartEndPointPatrollingDetail. The photo is a file name under
 * StartEndPointPatrolling/.
 */
public class AttendanceItem {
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
