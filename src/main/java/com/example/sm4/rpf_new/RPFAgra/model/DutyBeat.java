/*
 * Read-only duty beat record filled by Gson from the JSON keys named in @SerializedName. getType
 * returns the Route value.
 */
package com.example.sm4.rpf_new.RPFAgra.model;

import com.google.gson.annotations.SerializedName;

public class DutyBeat {
    @SerializedName("DutyBeatsID")
    private Long dutyBeatId;
    @SerializedName("DutyBeatsName")
    private String dutyBeatName;
    @SerializedName("Route")
    private String route;

    public Long getId() {
        return dutyBeatId;
    }

    public String getName() {
        return dutyBeatName;
    }

    public String getType() {
        return route;
    }
}
