package com.example.sm4.rpf_new.RPFBhavnagar.model;

import com.google.gson.annotations.SerializedName;

/**
 * One officer position for the map. Gson fills these fields from the JSON keys named in each
 * SerializedName. Latitude and longitude stay strings, as the map parses them.
 */
public class OfficerRecord {

    @SerializedName("Latitude")
    private String latitude;

    @SerializedName("Longitude")
    private String longitude;

    @SerializedName("OfficerName")
    private String officerName;

    @SerializedName("Photo")
    private String imagePath;

    @SerializedName("RangeStatus")
    private String rangeStatus;

    @SerializedName("EntryDate")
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

    public String getImagePath() {
        return imagePath;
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
