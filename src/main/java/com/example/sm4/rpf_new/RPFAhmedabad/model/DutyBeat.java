/*
 * Gson model for a duty beat that maps the JSON keys DutyBeatsID, DutyBeatsName and Route to
 * read-only fields. Any key missing from the JSON leaves its field null.
 */
package com.example.sm4.rpf_new.RPFAhmedabad.model;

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
