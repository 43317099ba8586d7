package com.example.sm4.rpf_new.RPFAgra.model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the train (QR scan) attendance history; the photo is a file under PatrollingReport/.
 */
public class Attendance {
    @SerializedName(value = "OfficerName", alternate = {"Name"})
    private String name;
    @SerializedName(value = "FileName", alternate = {"Photo", "Image"})
    private String photo;
    @SerializedName(value = "EntryDate", alternate = {"DateTime"})
    private String entryDate;

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getEntryDate() {
        return entryDate;
    }
}
