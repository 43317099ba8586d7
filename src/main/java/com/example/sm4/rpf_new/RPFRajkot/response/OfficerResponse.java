/*
 * Gson maps the "Table" array of the reply to OfficerLocation entries, which are reached through a
 * getter only.
 */
package com.example.sm4.rpf_new.RPFRajkot.response;

import com.example.sm4.rpf_new.RPFRajkot.model.OfficerLocation;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfficerResponse {
    @SerializedName("Table")
    private List<OfficerLocation> table;

    public List<OfficerLocation> getTable() {
        return table;
    }
}
