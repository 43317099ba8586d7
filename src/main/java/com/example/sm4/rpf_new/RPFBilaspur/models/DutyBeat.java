/*
 * Gson model for one duty beat. Gson fills the private fields from the JSON keys named in
 * SerializedName, and only getters are exposed. A missing key leaves its field null, including the
 * boxed Long id.
 */
package com.example.sm4.rpf_new.RPFBilaspur.models;

import com.google.gson.annotations.SerializedName;

public class DutyBeat {

    @SerializedName("DutyBeatsID")
    private Long dutyBeatsId;
    @SerializedName("DutyBeatsName")
    private String dutyBeatsName;
    @SerializedName("Route")
    private String route;

    public Long getDutyBeatsId() {
        return dutyBeatsId;
    }

    public String getDutyBeatsName() {
        return dutyBeatsName;
    }

    public String getRoute() {
        return route;
    }

}
