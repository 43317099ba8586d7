/*
 * Holds one duty beat as Gson reads it from JSON, mapping the keys DutyBeatsID, DutyBeatsName and
 * Route onto private fields that are exposed only through getters.
 */
package com.example.sm4.rpf_new.RPFVadodara.model;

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
