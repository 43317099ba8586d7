package com.example.sm4.rpf_new.RPFRajkot.response;

import com.example.sm4.rpf_new.RPFRajkot.model.RajkotRecordD;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RajkotRecordDTable {
    /**
     * Gson fills this from the "Table" array; it stays null when that key is absent.
     */
    @SerializedName("Table")
    private List<RajkotRecordD> table;

    public List<RajkotRecordD> getTable() {
        return table;
    }
}
