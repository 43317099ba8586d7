package com.example.sm4.rpf_new.RPFBilaspur.response;

import com.example.sm4.rpf_new.RPFBilaspur.models.DutyBeat;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DutyBeatResponse {
    /**
     * Gson fills this from the JSON key "Table"; null when absent.
     */
    @SerializedName("Table")
    private List<DutyBeat> table;

    public List<DutyBeat> getTable() { return table; }
}
