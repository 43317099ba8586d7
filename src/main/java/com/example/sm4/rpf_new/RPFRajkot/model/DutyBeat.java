/*
 * Gson fills these private fields from the JSON keys DutyBeatsID, DutyBeatsName and Route. There
 * are no setters, and callers only read the values through the getters.
 */
package com.example.sm4.rpf_new.RPFRajkot.model;

import com.google.gson.annotations.SerializedName;

public class DutyBeat {
    @SerializedName("DutyBeatsID")
    private Long dutyBeatsId;

    @SerializedName("DutyBeatsName")
    private String dutyBeatsName;

    @SerializedName("Route")
    private String route;

    public Long getDutyBeatsId() { return dutyBeatsId; }

    public String getDutyBeatsName() { return dutyBeatsName; }

    public String getRoute() { return route; }
}
