/*
 * Holds the OfficerLocation list that Gson fills from the "Table" array of a JSON reply; getTable
 * returns it, or null when the key is missing.
 */
package com.example.sm4.rpf_new.RPFAgra.response;

import com.example.sm4.rpf_new.RPFAgra.model.OfficerLocation;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfficerResponse {

    @SerializedName("Table")
    private List<OfficerLocation> table;

    public List<OfficerLocation> getTable() {
        return table;
    }
}
