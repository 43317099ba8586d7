package com.example.sm4.rpf_new.RPFRatlam.response;

import com.example.sm4.rpf_new.RPFRatlam.model.OfficerLocation;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfficerLocationResponse {
    /**
     * Gson fills this from the "Table" array of getStartEndPointPatrollingMAPDetail; it stays null when that key is absent.
     */
    @SerializedName("Table")
    private List<OfficerLocation> table;

    public List<OfficerLocation> getTable() {
        return table;
    }
}
