/*
 * Holds one duty beat decoded by Gson, with an id, a name and a route, each taken from the JSON
 * key named in its annotation and exposed only through getters.
 */
package com.example.sm4.rpf_new.RPFMumbai.model;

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
