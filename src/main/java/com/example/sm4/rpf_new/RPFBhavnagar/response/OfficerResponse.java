/*
 * Holds the OfficerRecord rows Gson reads from a reply's "Table" array; getTable returns null when
 * that key is absent.
 */
package com.example.sm4.rpf_new.RPFBhavnagar.response;

import com.example.sm4.rpf_new.RPFBhavnagar.model.OfficerRecord;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfficerResponse {

    @SerializedName("Table")
    private List<OfficerRecord> table;

    public List<OfficerRecord> getTable() {
        return table;
    }
}
