package com.example.sm4.rpf_new.RPFBilaspur.models;

import com.google.gson.annotations.SerializedName;

/**
 * One officer position of the map screen. Latitude and longitude stay strings; the screen parses
 * them.
 */
public class OfficerLocation {

    @SerializedName("OfficerName")
    private String officerName;
    @SerializedName("Latitude")
    private String latitude;
    @SerializedName("Longitude")
    private String longitude;
    @SerializedName("RangeStatus")
    private String rangeStatus;
    @SerializedName("Photo")
    private String photoPath;
    @SerializedName("EntryDate")
    private String timestamp;
    @SerializedName("DutyBeatsName")
    private String beatName;

    public String getOfficerName() {
        return officerName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getRangeStatus() {
        return rangeStatus;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getBeatName() {
        return beatName;
    }
}
