/*
 * Holds a duty beat read by Gson from the JSON keys DutyBeatsID, DutyBeatsName and Route. It has
 * only getters, so its values come from deserialization and a missing key leaves the field null.
 */
package com.example.sm4.rpf_new.RPFBhavnagar.model;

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
