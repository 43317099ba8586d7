package com.example.sm4.rpf_new.RPFBilaspur.response;

import com.example.sm4.rpf_new.RPFBilaspur.models.PlatformAttendance;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrainAttendanceResponse {
    /**
     * Gson fills this from the JSON key "Table"; null when absent.
     */
    @SerializedName("Table")
    private List<PlatformAttendance> table;

    public List<PlatformAttendance> getTable() { return table; }
}
