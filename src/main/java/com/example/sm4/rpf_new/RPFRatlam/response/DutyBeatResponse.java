package com.example.sm4.rpf_new.RPFRatlam.response;

import com.example.sm4.rpf_new.RPFRatlam.model.DutyBeat;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DutyBeatResponse {
    /**
     * Gson fills this from the "Table" array of GetCurrentDutyBeats_New; it stays null when that key is absent.
     */
    @SerializedName("Table")
    private List<DutyBeat> table;

    public List<DutyBeat> getTable() {
        return table;
    }
}
