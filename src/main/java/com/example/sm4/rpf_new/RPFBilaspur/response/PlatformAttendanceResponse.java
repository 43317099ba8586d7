package com.example.sm4.rpf_new.RPFBilaspur.response;

import com.example.sm4.rpf_new.RPFBilaspur.models.AttendanceRecord;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlatformAttendanceResponse {
    /**
     * Gson fills this from the JSON key "Table"; null when absent.
     */
    @SerializedName("Table")
    private List<AttendanceRecord> table;

    public List<AttendanceRecord> getTable() { return table; }
}
