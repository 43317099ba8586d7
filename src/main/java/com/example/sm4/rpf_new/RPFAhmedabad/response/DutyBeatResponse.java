/*
 * Gson target for a server reply whose "Table" array is read into a list of DutyBeat rows.
 */
package com.example.sm4.rpf_new.RPFAhmedabad.response;

import com.example.sm4.rpf_new.RPFAhmedabad.model.DutyBeat;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DutyBeatResponse {
    @SerializedName("Table")
    private List<DutyBeat> table;

    public List<DutyBeat> getTable() {
        return table;
    }
}
