package com.example.sm4.rpf_new.RPFMumbai.response;

import com.example.sm4.rpf_new.RPFMumbai.model.AttendanceRecord2;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TableHolderFive {

    /**
     * Gson fills this from the "Table" key; stays null when absent.
     */
    @SerializedName("Table")
    private List<AttendanceRecord2> table;

    public List<AttendanceRecord2> getTable() {
        return table;
    }
}
