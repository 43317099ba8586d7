/*
 * Read-only Gson model of a duty beat with an id, name and route, filled from the keys in its
 * annotations; keys missing from the JSON leave fields null.
 */
package com.example.sm4.rpf_new.RPFRatlam.model;

import com.google.gson.annotations.SerializedName;

public class DutyBeat {
    @SerializedName("DutyBeatsID")
    private Long id;
    @SerializedName("DutyBeatsName")
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRoute() {
        return route;
    }

    @SerializedName("Route")
    private String route;
}
