package com.example.sm4.rpf_new.RPFAgra.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills these fields from the server's JSON keys. The boxed Long leaves the id null when the
 * key is absent.
 */
public class DutyBeat {
    @SerializedName("DutyBeatsID")
    private Long dutyBeatId;
    @SerializedName("DutyBeatsName")
    private String dutyBeatName;
    @SerializedName("Route")
    private String route;

    public Long getDutyBeatId() {
        return dutyBeatId;
    }

    public String getDutyBeatName() {
        return dutyBeatName;
    }

    public String getRoute() {
        return route;
    }
}
