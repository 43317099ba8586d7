package com.example.sm4.rpf_new.RPFMumbai.model;

import com.google.gson.annotations.SerializedName;

/**
 * Read-only Gson model of an officer's attendance point on the map. Latitude and longitude stay
 * strings; photo is a file name under StartEndPointPatrolling/.
 */
public class Officer {
    @SerializedName("OfficerName")
    private String officerName;
    @SerializedName("Latitude")
    private String latitude;
    @SerializedName("Longitude")
    private String longitude;
    @SerializedName("Photo")
    private String photo;
    @SerializedName("RangeStatus")
    private String rangeStatus;
    @SerializedName("DateTime")
    private String dateTime;
    @SerializedName("DutyBeatsName")
    private String dutyBeatName;

    public String getOfficerName() {
        return officerName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPhoto() {
        return photo;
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
