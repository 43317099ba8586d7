/*
 * Holds the DutyBeat rows Gson reads from a reply's "Table" array; getTable returns null when that
 * key is absent.
 */
package com.example.sm4.rpf_new.RPFBhavnagar.response;

import com.example.sm4.rpf_new.RPFBhavnagar.model.DutyBeat;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DutyBeatResponse {

    @SerializedName("Table")
    private List<DutyBeat> table;

    public List<DutyBeat> getTable() {
        return table;
    }
}
