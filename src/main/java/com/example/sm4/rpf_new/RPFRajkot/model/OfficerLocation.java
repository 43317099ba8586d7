package com.example.sm4.rpf_new.RPFRajkot.model;

import com.google.gson.annotations.SerializedName;

/**
 * One officer position for the map (getStartEndPointPatrollingMAPDetail). Latitude and longitude
 * come as text; rows without them are skipped by the map.
 */
public class OfficerLocation {
    @SerializedName("OfficerName")
    private String officerName;

    @SerializedName("DutyBeatsName")
    private String dutyBeatName;

    @SerializedName("Latitude")
    private String latitude;

    @SerializedName("Longitude")
    private String longitude;

    @SerializedName("RangeStatus")
    private String rangeStatus;

    @SerializedName("Photo")
    private String photoPath;

    @SerializedName("DateTime")
    private String time;

    public String getOfficerName() { return officerName; }

    public String getDutyBeatName() { return dutyBeatName; }

    public String getLatitude() { return latitude; }

    public String getLongitude() { return longitude; }

    public String getRangeStatus() { return rangeStatus; }

    public String getPhotoPath() { return photoPath; }

    public String getTime() { return time; }
}
