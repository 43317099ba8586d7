package com.example.sm4.rpf_new.RPFMumbai.response;

import com.example.sm4.rpf_new.RPFMumbai.model.Officer;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfficerResponse {

    /**
     * Gson fills this from the "Table" key; stays null when absent.
     */
    @SerializedName("Table")
    private List<Officer> table;

    public List<Officer> getTable() {
        return table;
    }
}
