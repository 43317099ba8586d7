package com.example.sm4.rpf_new.RPFVadodara.response;

import com.example.sm4.rpf_new.RPFVadodara.model.PlatformAttendance;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlatformAttendanceResponse {

    /**
     * Gson fills this from the "Table" key; stays null when absent.
     */
    @SerializedName("Table")
    private List<PlatformAttendance> table;

    public List<PlatformAttendance> getAttendanceList() {
        return table;
    }
}
