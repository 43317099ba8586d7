package com.example.sm4.rpf_new.RPFMumbai.response;

import com.example.sm4.rpf_new.RPFMumbai.model.DutyBeat;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DutyBeatResponse {

    /**
     * Gson fills this from the "Table" key; stays null when absent.
     */
    @SerializedName("Table")
    private List<DutyBeat> table;

    public List<DutyBeat> getTable() {
        return table;
    }
}
