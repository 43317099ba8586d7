/*
 * Gson target for a server reply whose "Table" array is read into a list of OfficerLocation rows.
 */
package com.example.sm4.rpf_new.RPFAhmedabad.response;

import com.example.sm4.rpf_new.RPFAhmedabad.model.OfficerLocation;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfficerResponse {
    @SerializedName("Table")
    private List<OfficerLocation> table;

    public List<OfficerLocation> getTable() {
        return table;
    }
}
