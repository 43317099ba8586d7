package com.example.sm4.rpf_new.RPFMumbai.model;

import com.google.gson.annotations.SerializedName;

/**
 * Read-only Gson model of a platform attendance row; photoPath is a file name under
 * StartEndPointPatrolling/.
 */
public class AttendanceRecord {
    @SerializedName("Name")
    private String name;
    @SerializedName("EntryDate")
    private String dateTime;
    @SerializedName("Photo")
    private String photoPath;

    public String getName() {
        return name;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
