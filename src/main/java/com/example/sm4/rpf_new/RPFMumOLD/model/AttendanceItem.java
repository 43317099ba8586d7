package com.example.sm4.rpf_new.RPFMumOLD.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one platform attendance row (getStartEndPointPatrollingDetail); photo is a file name under StartEndPointPatrolling/.
 * dateTime is "yyyy-MM-ddTHH:mm:ss", as the adapter splits it.
 */
public class AttendanceItem {
    @SerializedName ("Name")
    private String name;

    @SerializedName ("EntryDate")
    private String dateTime;

    @SerializedName ("Photo")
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
