package com.example.sm4.rpf_new.RPFBilaspur.response;

import com.example.sm4.rpf_new.RPFBilaspur.models.OfficerLocation;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfficerResponse {
    /**
     * Gson fills this from the JSON key "Table"; null when absent.
     */
    @SerializedName("Table")
    private List<OfficerLocation> table;

    public List<OfficerLocation> getTable() { return table; }
}
