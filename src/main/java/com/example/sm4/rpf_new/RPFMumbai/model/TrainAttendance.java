package com.example.sm4.rpf_new.RPFMumbai.model;

import com.google.gson.annotations.SerializedName;

/**
 * Read-only Gson model of a train attendance row; photo is a file name under PatrollingReport/.
 */
public class TrainAttendance {
    @SerializedName("Name")
    private String name;
    @SerializedName("EntryDate")
    private String dateTime;
    @SerializedName("Photo")
    private String photo;

    public String getName() {
        return name;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getPhoto() {
        return photo;
    }
}
