package com.example.sm4.rpf_new.RPFRatlam.model;

import com.google.gson.annotations.SerializedName;

/**
 * One officer row of getStartEndPointPatrollingMAPDetail. Latitude and longitude stay strings;
 * the photo is a file name under StartEndPointPatrolling/.
 */
public class OfficerLocation {
    @SerializedName("RangeStatus")
    private String rangeStatus;
    @SerializedName("Latitude")
    private String latitude;
    @SerializedName("Longitude")
    private String longitude;
    @SerializedName("OfficerName")
    private String officerName;
    @SerializedName("Photo")
    private String photoPath;
    @SerializedName("EntryDate")
    private String startTime;
    @SerializedName("DutyBeatsName")
    private String dutyBeatName;

    public String getRangeStatus() {
        return rangeStatus;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOfficerName() {
        return officerName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getDutyBeatName() {
        return dutyBeatName;
    }
}
