package com.example.sm4.rpf_new.RPFVadodara.model;

import com.google.gson.annotations.SerializedName;

/**
 * One officer's attendance point on the map; RangeStatus "In Range" draws a green marker.
 */
public class OfficerLocation {
    @SerializedName("Latitude")
    private String latitude;
    @SerializedName("Longitude")
    private String longitude;
    @SerializedName("OfficerName")
    private String officerName;
    @SerializedName(value = "Image", alternate = {"Photo", "FileName"})
    private String photoName;
    @SerializedName("RangeStatus")
    private String rangeStatus;
    @SerializedName(value = "DateTime", alternate = {"EntryDate"})
    private String dateTime;
    @SerializedName("DutyBeatsName")
    private String dutyBeatName;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOfficerName() {
        return officerName;
    }

    public String getPhotoName() {
        return photoName;
    }

    public String getRangeStatus() {
        return rangeStatus;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDutyBeatName() {
        return dutyBeatName;
    }
}
