package com.example.sm4.rpf_new.RPFMumbai.response;

import com.example.sm4.rpf_new.RPFMumbai.model.AttendanceRecord;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlatformAttendanceResponse {

    /**
     * Gson fills this from the "Table" key; stays null when absent.
     */
    @SerializedName("Table")
    private List<AttendanceRecord> table;

    public List<AttendanceRecord> getTable() {
        return table;
    }
}
